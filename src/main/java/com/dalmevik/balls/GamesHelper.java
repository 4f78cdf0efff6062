/*
 * Keeps a signed-in flag for one games API client and reports it to one SignInListener after every
 * change. onStart tries a silent connect. When that fails and auto sign-in is on, onStart calls
 * beginSignIn itself, up to maxAutoSignInAttempts times; otherwise it reports the connect result.
 * beginSignIn and a signed-out activity result set the flag directly. setup must come first, since
 * every path ends in notifyListener, which calls the listener setup stored.
 */
package com.dalmevik.balls;

import android.app.Activity;
import android.content.Intent;

/**
 * Signs the player in to the games service through its API client and tells the listener of
 * each outcome.
 */
public class GamesHelper {
    /** The result code of a Games screen where the player signed out. */
    static final int RESULT_SIGNED_OUT = 10001;

    public interface SignInListener {
        void onSignedIn();

        void onSignedOut();
    }

    private final h1.e_2 apiClient = new h1.e_2();
    private SignInListener listener;
    private boolean autoSignIn;
    /**
     * Stays 0 unless set, which keeps onStart from ever signing in by itself even with autoSignIn
     * on; autoSignInAttempts is never reset, so the limit covers the helper's whole life.
     */
    private int maxAutoSignInAttempts;
    private int autoSignInAttempts;
    private boolean signedIn;

    /** The client set (1: games) names what the API client connects to; it has one kind here. */
    public GamesHelper(Activity activity, int clients) {
    }

    public void setAutoSignIn(boolean autoSignIn) {
        this.autoSignIn = autoSignIn;
    }

    public void setMaxAutoSignInAttempts(int max) {
        maxAutoSignInAttempts = max;
    }

    public void setup(SignInListener listener) {
        this.listener = listener;
    }

    public void onStart(Activity activity) {
        signedIn = apiClient.connect();
        if (!signedIn && autoSignIn && autoSignInAttempts < maxAutoSignInAttempts) {
            autoSignInAttempts++;
            beginSignIn();
        } else {
            notifyListener();
        }
    }

    public void onStop() {
        apiClient.disconnect();
    }

    public void beginSignIn() {
        apiClient.signIn();
        signedIn = true;
        notifyListener();
    }

    public h1.e_2 getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void onActivityResult(int request, int response, Intent data) {
        if (response == RESULT_SIGNED_OUT) {
            apiClient.signOut();
            signedIn = false;
            notifyListener();
        }
    }

    private void notifyListener() {
        if (signedIn)
            listener.onSignedIn();
        else
            listener.onSignedOut();
    }
}
