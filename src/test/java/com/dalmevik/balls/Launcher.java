/*
 * Finds the activity that answers MAIN with LAUNCHER for this package and takes it through create,
 * start and resume. It then walks the decor view depth first and prints each visible TextView's
 * text in brackets.
 */
package com.dalmevik.balls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app's launcher activity, found through the manifest's MAIN/LAUNCHER intent, under
 * Robolectric and prints the texts of the views its screen shows. Run as the README says; the
 * plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // get(0) keeps only the first match and throws if the manifest declares no launcher
        // activity.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> activity = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        System.out.println("Started " + activity.getName());
        print(Robolectric.buildActivity(activity, main).setup().get().getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here skips a hidden view's whole subtree, so text under an invisible or gone
        // parent never prints.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons extend TextView, so their labels print as well.
        if (view instanceof TextView)
            System.out.println("[" + ((TextView) view).getText() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
