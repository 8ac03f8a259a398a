// Stand-in for the game's C++ side of NativeMovieAD (Cocos2d-x and the game's native code are not here):
// a Robolectric shadow of its native methods, registered in robolectric.properties.
package jp.maru.android.common;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeMovieAD.class)
public class ShadowNativeMovieAD {
    static final String TAG = "NativeMovieAD";

    @Implementation
    protected static void nativeVideoSuccess() {
        Log.i(TAG, "nativeVideoSuccess");
    }

    @Implementation
    protected static void nativeVideoError() {
        Log.i(TAG, "nativeVideoError");
    }
}
