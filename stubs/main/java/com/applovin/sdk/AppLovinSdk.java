// Stand-in for AppLovin's AppLovinSdk (AppLovin rewarded video, an ad service that is not rebuilt here):
// there is no ad service to start.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }
}
