// Stand-in for the game's C++ side of NativeCodeFromJava (Cocos2d-x and the game's native code are not here):
// a Robolectric shadow of its native methods, registered in robolectric.properties.
package jp.maru.android.common;

import android.util.DisplayMetrics;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeCodeFromJava.class)
public class ShadowNativeCodeFromJava {
    static final String TAG = "NativeCodeFromJava";

    // メッセージ表はC++側にあるので、IDを名乗る文字列を返す
    @Implementation
    protected static String localizeMessage(int message_ID) {
        return "message " + message_ID;
    }

    @Implementation
    protected static float getAspectRatio() {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        return (float) Math.max(metrics.widthPixels, metrics.heightPixels) / Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    @Implementation
    protected static void finishedTweet(boolean isFinish) {
        Log.i(TAG, "finishedTweet " + isFinish);
    }

    @Implementation
    protected static void backPressedBridgeCpp() {
        Log.i(TAG, "backPressedBridgeCpp");
    }
}
