// Stand-in for AdMob's AdView (Google Mobile Ads, an ad service that is not rebuilt here):
// a blank view that keeps its size and unit id; loadAd fetches nothing, so the ad stays loading.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize mAdSize;
    private String mAdUnitId;
    private boolean mLoading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        mLoading = adRequest != null;
    }

    public boolean isLoading() {
        return mLoading;
    }
}
