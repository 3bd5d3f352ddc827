/*
 * Stand-in for the mobile ads library: no ad service is reachable here, so it serves no ad.
 * It only lets the app's ad code run (see README).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    /**
     * Height is not computed here, unlike the library.
     */
    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
