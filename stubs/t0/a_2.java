/*
 * Loads at once and shows a toast, where the ads SDK loads asynchronously and shows a full-screen
 * ad.
 */
package t0;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/** Stand-in for the ads SDK's interstitial ad: it loads at once and shows as a short toast. */
public class a_2 {

    /** Loads an interstitial and hands it to the callback's b. */
    public static void b(Context context, String adUnitId, i0.f_2 request, b_2 callback) {
        callback.b(new a_2());
    }

    /** Shows the ad over the activity. */
    public void e(Activity activity) {
        Toast.makeText(activity, "Ad", Toast.LENGTH_SHORT).show();
    }
}
