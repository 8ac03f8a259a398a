/*
 * Places an AdMob banner over the Cocos2d-x activity, inside a centered container shaped to the
 * game's design resolution. getViewContainer builds that container on first use and caches it in a
 * static field; initADynamic, on the UI thread, attaches it to the activity's frame layout,
 * initializes MobileAds and loads a top-centered banner into it; displayADynamic then toggles the
 * banner's visibility. The banner belongs to a lazily created singleton, while the container is
 * static and outlives releaseSharedManager. Several remaining static methods have empty bodies.
 */
package jp.maru.android.common;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * AdMob広告表示クラス.
 *
 */

public class NativeCodeAD {
    private static   int  DESIGN_RESOLUTION_SIZE_WIDTH = 640;
    /**
     * Portrait design height; getViewContainer overwrites it with 1024, 1080 or 1136, based on the
     * native aspect ratio, before sizing.
     */
    private static   int  DESIGN_RESOLUTION_SIZE_HEIGHT = 1136;
    
	private  static final PorterDuffColorFilter COLOR_FILTER_TOUCH   = new PorterDuffColorFilter(0x88444444,PorterDuff.Mode.SRC_ATOP);
	public  static final String ADMOB_APP_ID  = "ca-app-pub-0000000000000000~0000000000";
    public  static final String ADMOB_PUB_ID  = "ca-app-pub-0000000000000000/0000000000";
	

    private AdView _admobview; private int _marginW = 0; private int _marginH = 0;
    /**
     * Static, so it outlives the singleton, and it is built only on the first getViewContainer
     * call.
     */
    private static  CustomFrameLayout  _viewContainer;
    private static NativeCodeAD _instance;
    
    public void setMarginW( int w ){ _marginW = w; }
    public int getMarginW(){ return _marginW; }
    public void setMarginH( int h ){ _marginH = h; }
    public int getMarginH(){ return _marginH; }
    
    private NativeCodeAD(){}
    
    /**
     * Creates the instance on first call and returns that same one until releaseSharedManager
     * clears it.
     */
    public static NativeCodeAD sharedManager(){
        
        if( _instance == null ) {
            _instance = new NativeCodeAD();
        }
        return _instance;
    }
    public static void releaseSharedManager(){
        // The next sharedManager call creates a fresh instance with no banner reference.
        _instance = null;
    }

    // アスペクト比に合わせたデザイン解像度で、画面中央に収まるコンテナを作る
    public static CustomFrameLayout getViewContainer() {
        if (_viewContainer == null) {
            Cocos2dxActivity mActivity = Cocos2dxActivity.mActivity;
            _viewContainer = new CustomFrameLayout(mActivity. getApplicationContext()) ;
            // Design height by aspect ratio from native code: up to 1.6 → 1024, up to 1.7 → 1080,
            // above that → 1136; the width stays 640.
            if( NativeCodeFromJava.getAspectRatio() <= 1.6F ){ DESIGN_RESOLUTION_SIZE_HEIGHT = 1024;
            }
            else if( NativeCodeFromJava.getAspectRatio() <= 1.7F ){ DESIGN_RESOLUTION_SIZE_HEIGHT = 1080;
            }
            else{ DESIGN_RESOLUTION_SIZE_HEIGHT = 1136; }

            float remainingScreenWidth = 0;
            float remainingScreenHeight = 0;
            float newViewContainerWidth = 0;
            float newViewContainerHeight = 0;

            DisplayMetrics metrics = null;

            // getDisplayMetrics()ではNavigationBarの部分が含まれないため、実サイズを取得する
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Display display = mActivity.getWindowManager().getDefaultDisplay();
                try {
                    // getRealMetrics()はリフレクションで呼び出す
                    Method method = Display.class.getMethod("getRealMetrics", DisplayMetrics.class);
                    DisplayMetrics realMetrics = new DisplayMetrics();
                    method.invoke(display, realMetrics);
                    metrics = realMetrics;
                } catch (Exception e) {
                }
            }

            if (metrics == null) {
                metrics = mActivity.getResources().getDisplayMetrics();
            }

            if (metrics != null) {
                remainingScreenWidth = metrics.widthPixels;
                remainingScreenHeight = metrics.heightPixels;
            }

            int finalDesignResolutionWidth = DESIGN_RESOLUTION_SIZE_WIDTH;
            int finalDesignResolutionHeight = DESIGN_RESOLUTION_SIZE_HEIGHT;
            // Landscape swaps the design sides, but only the long/short ratio below is used, so
            // the swap leaves the result unchanged.
            if (mActivity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                finalDesignResolutionWidth = DESIGN_RESOLUTION_SIZE_HEIGHT;
                finalDesignResolutionHeight = DESIGN_RESOLUTION_SIZE_WIDTH;
            }
            {
                float longSide = Math.max(finalDesignResolutionWidth, finalDesignResolutionHeight);
                float shortSide = Math.min(finalDesignResolutionWidth, finalDesignResolutionHeight);

                float designAspectRatio = longSide / shortSide;
                // Fits the design ratio to each screen side: in portrait the width is screen
                // height / ratio and the height is screen width × ratio, and landscape does the
                // reverse.
                if (remainingScreenWidth > remainingScreenHeight) {
                    newViewContainerWidth = remainingScreenHeight * designAspectRatio;
                    newViewContainerHeight = remainingScreenWidth / designAspectRatio;
                } else {
                    newViewContainerWidth = remainingScreenHeight / designAspectRatio;
                    newViewContainerHeight = remainingScreenWidth * designAspectRatio;
                }
            }

            // Clamping to the screen letterboxes the extra dimension: a 1080×1920 portrait screen
            // with ratio 1.6 (1024/640) gives 1200 and 1728, clamped to a 1080×1728 container
            // centered on screen.
            float minWidth = Math.min( newViewContainerWidth, remainingScreenWidth );
            float minHeight = Math.min( newViewContainerHeight, remainingScreenHeight );
            FrameLayout.LayoutParams frameLayoutLayoutParam = new FrameLayout.LayoutParams( (int)(minWidth), (int)(minHeight) );
            frameLayoutLayoutParam.gravity = Gravity.CENTER;
            _viewContainer.setLayoutParams(frameLayoutLayoutParam);
        }
        return _viewContainer;
    }

    public static boolean isDisplay() {
        return true;
    }
    
    
	public static void startMAT(){

	}
	
    static public void initADynamic() {
        Cocos2dxActivity mActivity = Cocos2dxActivity.mActivity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeCodeAD sharedObj = NativeCodeAD.sharedManager();
                // Returns when a banner already exists, so repeated calls add no second banner or
                // container.
                if (sharedObj != null && sharedObj._admobview != null) {
                    return;
                }
                Cocos2dxActivity mActivity = Cocos2dxActivity.mActivity;

                CustomFrameLayout frameShow = NativeCodeAD.getViewContainer();
                // The container joins the activity's frame layout before the banner is added to
                // it.
                mActivity.getFrameLayout().addView(frameShow);

                // Initializes the Mobile Ads SDK with the app ID before the first ad request.
                MobileAds.initialize(mActivity, ADMOB_APP_ID);

                sharedObj._admobview = new AdView(mActivity);
                sharedObj._admobview.setAdSize(AdSize.BANNER);
                sharedObj._admobview.setAdUnitId(ADMOB_PUB_ID);

                int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
                // Minimum width is half the screen width in pixels, e.g. 540 on a 1080-pixel-wide
                // screen.
                sharedObj._admobview.setMinimumWidth(screenWidth / 2);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                sharedObj._admobview.setLayoutParams(lp);

                NativeCodeAD.getViewContainer().addView(sharedObj._admobview);

                // A default request with no targeting; the ad arrives asynchronously after loadAd.
                AdRequest adRequest = new AdRequest.Builder().build();
                sharedObj._admobview.loadAd(adRequest);
            }
        });
    }

    /**
     * Expects initADynamic to have created the banner; both branches post to the UI thread, since
     * views may only change there.
     */
    static public void displayADynamic( final boolean show ) {
        Cocos2dxActivity mActivity = Cocos2dxActivity.mActivity;
        if(  show ){
            // 表示
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NativeCodeAD sharedObj = NativeCodeAD.sharedManager();
                    sharedObj._admobview.setVisibility(View.VISIBLE);
                }
            });
        }
        else {
            // 非表示にします。
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NativeCodeAD sharedObj = NativeCodeAD.sharedManager();
                    // INVISIBLE hides the banner but keeps its layout space.
                    sharedObj._admobview.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
	
	//dummy declaration
	public static boolean displayingMarucon(){ return false; };
    public static void initMarucon(){ };
    public static void displayMarucon(){};
    public static void nonDisplayMarucon(){};
    public static void notificationConversionMarucon(){};
    public static void displayMaruconForResult(){};
    
    //ビーズ系
    public static void initBead() {
    }
    public static void displayBead(){
    }
}
//EOF
