/*
 * Stand-in for the Google Mobile Ads SDK (stubs/ads): an ad request. The stand-in serves a blank
 * ad to every request, test device or not.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * The device id is dropped here, while the SDK's builder records it so that device gets
         * test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
