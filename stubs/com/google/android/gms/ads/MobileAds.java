/*
 * Calls the listener at once, where the ads SDK calls it only after initialising asynchronously.
 */
package com.google.android.gms.ads;

import android.content.Context;

import java.util.function.Consumer;

/** Stand-in for the ads SDK's entry point: it reports ready at once. */
public class MobileAds {

    /** Initialises the SDK and hands its status to the listener. */
    public static void a(Context context, Consumer<o0.b_2> listener) {
        listener.accept(new o0.b_2());
    }
}
