/*
 * Stand-in for the mobile ads library: no ad service is reachable here, so it serves no ad.
 * It only lets the app's ad code run (see README).
 */
package com.google.android.gms.ads;

/**
 * Unlike the real AdListener, this class has no onAdOpened or onAdImpression.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
