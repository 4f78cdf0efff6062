/*
 * Runs the main menu. onCreate builds the fullscreen layout and button listeners, fills
 * interstitialAd through a callback and starts a consent check. onClick routes each button to
 * sign-in, leaderboards, achievements, settings or a game launch through startGame, which passes a
 * mode extra: -1 to continue, 1 for a new game. The new-game dialog writes board size and color
 * count to Prefs and to BallsActivity's static fields before launching. onResume shows Continue
 * only when a saved board exists and restarts the menu music, which onPause stops.
 */
package com.dalmevik.balls;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import t0.a_2;

import v1.b_2;

import x2.d_2;
import x2.e_2;

/**
 * Main menu activity. Sign-in and leaderboard/achievement access come from BaseActivity.
 */
@SuppressWarnings("ALL")
public class Start extends BaseActivity implements View.OnClickListener  {
    private x2.c_2 consentInfo;
    private View continueButton;
    /**
     * Static, so a loaded ad outlives this activity instance. Null until the load succeeds, and
     * set back to null when a load fails or once the ad is shown.
     */
    public static a_2 interstitialAd;

    @Override
    public void onSignedIn() {
        findViewById(R.id.sign_in_button).setVisibility(View.GONE);
    }

    @Override
    public void onSignedOut() {
        findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.sign_in_button:
                // The sign-in button starts sign-in through beginSignIn.
                beginSignIn();
                break;
            case R.id.continue_button:
                // getApiClient is called only when signed in; continuing never waits for sign-in.
                if (isSignedIn())
                    b_2.j.b(getApiClient(), getString(R.string.achievement_100_times), 1);
                startGame(-1);
                break;
            case R.id.scores:
                if (isSignedIn()) {
                    // A score of 0 is not submitted; board size 9 picks the 9x9 leaderboard, and
                    // any other size picks the 10x10 one.
                    if (BallsActivity.score > 0) {
                        b_2.m.b(getApiClient(), getString(BallsActivity.boardSize == 9 ? R.string.leaderboard_top_players_9x9 : R.string.leaderboard_top_players_10x10), BallsActivity.score);
                    }
                    intent = b_2.m.a(getApiClient());
                    startActivityForResult(intent, 2);
                    return;
                }
                beginSignIn();
                break;
            case R.id.new_button:
                // Always opens the mode dialog from onCreateDialog; Android keeps it after first
                // creation, so its views and listeners are built once.
                showDialog(1);
                break;
            case R.id.settings_button:
                intent = new Intent(this, Prefs.class);
                startActivity(intent);
                break;
            case R.id.achievs:
                if (isSignedIn()) {
                    intent = b_2.j.a(getApiClient());
                    startActivityForResult(intent, 3);
                    return;
                }
                beginSignIn();
                break;
            case R.id.dalmevik:
                // Any failure to start this intent, such as no app handling the market: scheme, is
                // swallowed and the click does nothing.
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=pub:ExampleDev"));
                    startActivity(intent);
                } catch (Exception e) {}
                break;
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Creating the helper before super.onCreate makes BaseActivity reuse it, with automatic
        // sign-in attempts at 0, when it calls setup.
        getDelegate().setMaxAutoSignInAttempts(0);

        super.onCreate(savedInstanceState);
        a_2.b(this, getString(R.string.admob_publisher_int_id),
                new i0.f_2.a_2().c(),
                new t0.b_2() {
                    @Override
                    public void a(i0.k_2 loadAdError) {
                        interstitialAd = null;
                    }
                    @Override
                    public void b(Object interstitialAd) {
                        setInterstitialAd((a_2) interstitialAd);
                    }

                    public void setInterstitialAd(a_2 interstitialAd) {
                        Start.interstitialAd = interstitialAd;
                    }

                });
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.start);

        // Must follow setContentView, since it looks up views in that layout.
        setupViews();

        d_2 params = new d_2.a_2()
                .b(false)
                .a();

        consentInfo = x2.f_2.a(this);

        // On success the consent form is shown; both error callbacks are empty, so a failure
        // leaves the menu unchanged.
        consentInfo.a(
                this,
                params,
                () -> {
                    showConsentForm();
                },
                Start::onConsentInfoError
        );
    }

    private static void onConsentInfoError(e_2 e) {
    }

    private static void onConsentFormError(e_2 e) {
    }

    private void showConsentForm() {
        x2.f_2.b(
                this,
                Start::onConsentFormError
        );
    }

    private void setupViews() {
        continueButton = findViewById(R.id.continue_button);
        continueButton.setOnClickListener(this);
        findViewById(R.id.new_button).setOnClickListener(this);
        findViewById(R.id.scores).setOnClickListener(this);
        findViewById(R.id.settings_button).setOnClickListener(this);
        // achievs and dalmevik may be absent from the layout. The other buttons must exist.
        if (findViewById(R.id.achievs) != null)
            findViewById(R.id.achievs).setOnClickListener(this);
        if (findViewById(R.id.dalmevik) != null)
            findViewById(R.id.dalmevik).setOnClickListener(this);
        TextView version = findViewById(R.id.version);
        if (version != null) {
            version.setText("v" + getVersionName());
        }
        findViewById(R.id.sign_in_button).setOnClickListener(this);
    }

    /**
     * Returns null when the package lookup fails.
     */
    private String getVersionName() {
        try {
            ComponentName comp = new ComponentName(this, Start.class);
            PackageInfo pinfo = getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MusicPlayer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing or empty "balls" key in this private preference file means there is no game to
        // continue.
        SharedPreferences pr = getSharedPreferences("BallsActivity", MODE_PRIVATE);
        String balls = pr.getString("balls", ""); // second argument is the default value
        if (balls.equals(""))
            continueButton.setVisibility(View.INVISIBLE);
        else
            continueButton.setVisibility(View.VISIBLE);

        // Restarted on each resume because onPause stops it.
        MusicPlayer.play(this, R.raw.main);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the game or settings, so a stored object is
        // used at most once per successful load.
        if (interstitialAd != null) {
            // An interstitial shows once, so the reference is cleared after it.
            interstitialAd.e(this);
            interstitialAd = null;
        }
    }

    private void startGame(int gameMode) {
        // Called before the launch for both continue and new game.
        BallsActivity.refillNextBalls();
        Intent intent = new Intent(this, BallsActivity.class);
        intent.putExtra("com.dalmevik.balls.mode", gameMode);
        startActivity(intent);
    }

    private void onNewGameConfirmed(final RadioGroup group, final SeekBar seek, final Dialog dialog, final View v) {
        // Size comes from the radio group, not the button pressed: radio9 gives 9 and anything
        // else 10, then it is read back from Prefs into the static field.
        Prefs.setBoardSize(this, group.getCheckedRadioButtonId() == R.id.radio9 ? 9 : 10);
        BallsActivity.boardSize = Prefs.getBoardSize(this);
        // Colors are 5 plus the seek position, e.g. progress 2 gives 7; the label in
        // onCreateDialog uses the same formula.
        Prefs.setColorCount(this, 5 + seek.getProgress());
        BallsActivity.colorCount = 5 + seek.getProgress();
        // Prefs and the static fields are both set before launching, so the new game sees the
        // chosen size and colors.
        startGame(1);
        dialog.dismiss();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getString(R.string.mode));
        dialog.setContentView(R.layout.mode);
        final Button size9 = dialog.findViewById(R.id.size9);
        final RadioGroup group = dialog.findViewById(R.id.radioGroup1);
        final SeekBar seek = dialog.findViewById(R.id.seekBar1);
        final TextView colorText = dialog.findViewById(R.id.colortext);
        // This single button confirms the dialog whatever size is selected.
        size9.setOnClickListener(v -> {
            onNewGameConfirmed(group, seek, dialog, v);
        });
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Updated only on change, so until the seek bar moves the label shows what the
                // layout sets.
                colorText.setText(Integer.toString(5 + progress));
            }
        });
        return dialog;
    }
}
