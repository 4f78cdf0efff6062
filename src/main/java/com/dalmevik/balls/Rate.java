/*
 * Both buttons of the rate layout finish the screen; the rate button first opens the store page
 * for this app's package through a market: link.
 */
package com.dalmevik.balls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/** Asks the player once to rate the app in the store. */
public class Rate extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate);
        findViewById(R.id.rate_button).setOnClickListener(this);
        findViewById(R.id.later_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rate_button) {
            // Any failure to start the store, such as no app handling market: links, is dropped,
            // so the screen still closes.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
            } catch (Exception e) {}
        }
        finish();
    }
}
