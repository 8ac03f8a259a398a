// Stand-in for AdMob's MobileAds (Google Mobile Ads, an ad service that is not rebuilt here):
// there is no ad service to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
