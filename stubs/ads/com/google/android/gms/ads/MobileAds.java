/*
 * Stand-in for the Google Mobile Ads SDK (stubs/ads), with only the members the app calls. An ad
 * service is not rebuilt here: there is nothing to initialise.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
