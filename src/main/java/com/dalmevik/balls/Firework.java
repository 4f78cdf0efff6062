/*
 * Shows a full-screen BoardView celebration. spawnChance is 1 when the score at least equals the
 * best, which holds when endGame opens this screen after raising bestScore, and 3 otherwise; both
 * static values are set before the view is built. The congrats sound plays on resume and stops on
 * pause.
 */
package com.dalmevik.balls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class Firework extends Activity{
 
	
	void showRateOnce()
	{
		// The flag is stored before Rate opens, so that screen appears at most once while these
		// preferences persist.
		if (!getPreferences(MODE_PRIVATE).getBoolean("rate", false))
		{
			getPreferences(MODE_PRIVATE).edit().putBoolean("rate", true).apply();
			startActivity(new Intent(this, Rate.class));
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			BoardView.spawnChance = BallsActivity.score >= BallsActivity.bestScore ? 1 : 3;
		BoardView.running = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(new BoardView(this));
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		SoundPlayer.stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SoundPlayer.play(this, R.raw.congrats);
	}

	@Override
	protected void onStop() {
		super.onStop();
		showRateOnce();
	}

}
