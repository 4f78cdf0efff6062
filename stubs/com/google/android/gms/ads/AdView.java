/*
 * Shows "Ad" as soon as b is called, where the ads SDK loads banners asynchronously.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the ads SDK's banner view: a loaded banner shows the word "Ad". */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads a banner. */
    public void b(i0.f_2 request) {
        setText("Ad");
    }
}
