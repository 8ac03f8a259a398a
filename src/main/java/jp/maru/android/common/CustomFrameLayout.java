/*
 * FrameLayout that records the last window visibility the framework reports, so other code can
 * poll it through getParamInt.
 */
package jp.maru.android.common;

import android.content.Context;
import android.widget.FrameLayout;

// ウィンドウの可視状態を保持するFrameLayout
public class CustomFrameLayout extends FrameLayout {
    /**
     * Starts at 0, the value of View.VISIBLE, until the first callback.
     */
    private int _windowVisibility = 0;

    public CustomFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        setParamInt(visibility);
    }
    
    private void setParamInt(int i) {
        _windowVisibility = i;
    }
    
    public int getParamInt() {
        return _windowVisibility;
    }
}
