// Stand-in for Google's ads SDK, which no registry here serves; an ad service is not rebuilt.
// It keeps the id that ads were initialised with, for AdView's placeholder banner.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    static String sAdUnitId;

    public static void initialize(Context context, String adUnitId) {
        sAdUnitId = adUnitId;
    }
}
