// Stand-in for AppLovin's AppLovinAd (AppLovin rewarded video, an ad service that is not rebuilt here).
package com.applovin.sdk;

public interface AppLovinAd {
}
