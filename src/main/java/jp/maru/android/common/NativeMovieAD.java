/*
 * Drives one AppLovin rewarded video and reports its outcome to native code. initMovieAD must run
 * first, because every other method dereferences the _myIncent it creates. preloadMovieAD clears
 * both static flags and loads an ad, and showMovieAD shows it with listeners that set those flags.
 * When the ad is hidden, the result goes to nativeVideoSuccess or nativeVideoError, and then
 * another preload starts.
 */
package jp.maru.android.common;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Native -> Java
 */
public class NativeMovieAD {

    /**
     * Shared by all methods, and null until initMovieAD runs.
     */
    public static AppLovinIncentivizedInterstitial _myIncent = null;
    /**
     * Set by the load listener and then overwritten by the playback listener, so after a show it
     * tells whether the video was watched to the end.
     */
    private static boolean _appLovinSuccess = false;
    /**
     * Set only by the reward listener, and true only after the reward was verified.
     */
    private static boolean _appLovinRewardListenerSuccess = false;
    
    public static void initMovieAD() {
        final Activity activity = Cocos2dxActivity.mActivity;
        AppLovinSdk.initializeSdk(activity);
        _myIncent = AppLovinIncentivizedInterstitial.create(activity);
    }

    public static void preloadMovieAD() {
        _appLovinSuccess = false;
        _appLovinRewardListenerSuccess = false;

        _myIncent.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                _appLovinSuccess = true;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                _appLovinSuccess = false;
            }
        });

    }

    public static void showMovieAD() {
        if (_myIncent.isAdReadyToDisplay()) {
            AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
                @Override 
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {

                }
                @Override 
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                    // Partial viewing clears the flag, so skipping the video leads to
                    // nativeVideoError even if the reward step succeeded.
                    if (fullyWatched) {
                        _appLovinSuccess = true;
                    } else {
                        _appLovinSuccess = false;
                    }
                }
            };
            
            AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
                @Override
                public void userDeclinedToViewAd(final AppLovinAd appLovinAd) {
                    _appLovinRewardListenerSuccess = false;
                }
                
                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                    _appLovinRewardListenerSuccess = false;
                }
                
                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                    _appLovinRewardListenerSuccess = false;
                }
                
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                    _appLovinRewardListenerSuccess = true;
                }
                
                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                    _appLovinRewardListenerSuccess = false;
                }
            };
            
            AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(final AppLovinAd appLovinAd) {
                    
                }

                @Override
                public void adHidden(final AppLovinAd appLovinAd) {
                    // Success needs both a fully watched video and a verified reward. A decline,
                    // quota, rejection or validation failure sends the error callback.
                    if (_appLovinSuccess && _appLovinRewardListenerSuccess) {
                        nativeVideoSuccess();
                    } else {
                        nativeVideoError();
                    }

                    // 再取得
                    preloadMovieAD();
                }
            };

            _myIncent.show(Cocos2dxActivity.mActivity, rewardListener, playbackListener, displayListener);

        } else {
            // With no ad ready, nothing is shown and neither native callback fires, so callers
            // check canShowMovieAD first.
            _appLovinSuccess = false;
        }

    }

    public static void dismissMovieAD() {
        _myIncent.dismiss();
    }

    public static boolean canShowMovieAD() {
        return _myIncent.isAdReadyToDisplay();
    }

    // ネイティブ側へ結果を通知
    private static native void nativeVideoSuccess();
    /**
     * Implemented in the game's native library, which must be loaded before an ad is hidden;
     * otherwise the call throws UnsatisfiedLinkError.
     */
    private static native void nativeVideoError();
}
