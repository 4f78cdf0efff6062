/*
 * Calls the listener with null at once and shows no form, where the consent SDK may first show
 * one.
 */
package x2;

import android.app.Activity;
import android.content.Context;

import java.util.function.Consumer;

/** Stand-in for the consent SDK's entry point: no consent form is ever required. */
public class f_2 {

    public static c_2 a(Context context) {
        return new c_2();
    }

    /** Shows the consent form where one is required; the listener gets null when none was. */
    public static void b(Activity activity, Consumer<e_2> listener) {
        listener.accept(null);
    }
}
