/*
 * Runs success at once and never failure, where the consent SDK requests the update over the
 * network.
 */
package x2;

import android.app.Activity;

import java.util.function.Consumer;

/** Stand-in for the consent SDK's consent information: every update succeeds at once. */
public class c_2 {

    /** Updates the consent information, then runs success (or hands the error to failure). */
    public void a(Activity activity, d_2 params, Runnable success, Consumer<e_2> failure) {
        success.run();
    }
}
