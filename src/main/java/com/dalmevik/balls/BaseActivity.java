/*
 * Base for activities that hand sign-in and lifecycle events to a GamesHelper. The helper is
 * created lazily with mode and autoSignIn, set up in onCreate, and told of onStart, onStop and
 * activity results. The sign-in wrappers use delegate without a null check, so they need onCreate
 * or getDelegate to have run first.
 */
package com.dalmevik.balls;

import android.content.Intent;
import android.os.Bundle;

import o.e_2;

public abstract class BaseActivity extends e_2 implements GamesHelper.SignInListener {
    protected GamesHelper delegate;
    protected int mode = 1;
    protected boolean autoSignIn = false;

    protected BaseActivity() {}

    protected void beginSignIn() {
        delegate.beginSignIn();
    }

    protected h1.e_2 getApiClient() {
        return delegate.getApiClient();
    }

    /**
     * A subclass may call this before super.onCreate to configure the helper; onCreate then reuses
     * it.
     */
    public GamesHelper getDelegate() {
        if (delegate == null) {
            delegate = new GamesHelper(this, mode);
            delegate.setAutoSignIn(autoSignIn);
        }
        return delegate;
    }

    protected boolean isSignedIn() {
        return delegate.isSignedIn();
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        delegate.onActivityResult(request, response, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (delegate == null)
            getDelegate();
        delegate.setup(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop();
    }
}
