/*
 * Java declarations of functions implemented in the native C++ game library; each call throws
 * UnsatisfiedLinkError until that library is loaded into the process.
 */
package jp.maru.android.common;

/** javaから呼び出す、c++のnative関数. */
public class NativeCodeFromJava {
    public static native void end();

    public static native boolean existOpenGLView();

    /**
     * NativeCodeAD uses this to choose its design height.
     */
    public static native float getAspectRatio();
    
    public static native void finishedTweet( boolean isFinish );
    
    public static native int getInAppWindowSizeWidth();
    public static native int getInAppWindowSizeHeight();
    
    public static native void reInitAD();
    
    public static native void backPressedBridgeCpp();
    
    /* 多言語化 */
    public static native String localizeMessage( int message_ID );
}
//EOF
