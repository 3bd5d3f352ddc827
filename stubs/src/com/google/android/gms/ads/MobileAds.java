/*
 * Stand-in for the mobile ads library: no ad service is reachable here, so it serves no ad.
 * It only lets the app's ad code run (see README).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object initializationStatus);
    }

    /** Nothing to set up; the listener is called at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Null status; the library passes an object.
        listener.onInitializationComplete(null);
    }
}
