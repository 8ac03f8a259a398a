// Stand-in for AppLovin's AppLovinAdDisplayListener (AppLovin rewarded video, an ad service that is not rebuilt here).
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
