package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Mobile Ads' MobileAds (an ad service): keeps and logs the app id it is
 * handed.
 */
public class MobileAds {
    public static String applicationCode;

    public static void initialize(Context context, String applicationCode) {
        MobileAds.applicationCode = applicationCode;
        Log.i("MobileAds", "initialize " + applicationCode);
    }
}
