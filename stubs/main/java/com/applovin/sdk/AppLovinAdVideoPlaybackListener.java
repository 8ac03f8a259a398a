// Stand-in for AppLovin's AppLovinAdVideoPlaybackListener (AppLovin rewarded video, an ad service that is not rebuilt here).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
