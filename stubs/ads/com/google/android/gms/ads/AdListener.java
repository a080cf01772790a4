/*
 * Stand-in for the Google Mobile Ads SDK (stubs/ads): the ad callbacks, empty for the app to
 * override.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
