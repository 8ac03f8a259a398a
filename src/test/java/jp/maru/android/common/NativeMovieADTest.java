/*
 * Checks that a rewarded video plays only after a preload and is reloaded after playing. It also
 * checks the results reported to the native side, read as the newest log line under NativeMovieAD.
 */
package jp.maru.android.common;

import jp.zalleno.android.miningfarm.MiningFarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeMovieADTest {

    /**
     * Returns the newest message under that tag, or null when nothing has been logged yet.
     */
    private String lastResult() {
        int count = ShadowLog.getLogsForTag("NativeMovieAD").size();
        return count == 0 ? null : ShadowLog.getLogsForTag("NativeMovieAD").get(count - 1).msg;
    }

    @Test
    public void rewardedVideoPlaysOnlyWhenPreloaded() {
        Robolectric.buildActivity(MiningFarm.class).setup();
        NativeMovieAD.initMovieAD();

        assertFalse(NativeMovieAD.canShowMovieAD());
        // Showing without a preload does nothing, so no result is logged.
        NativeMovieAD.showMovieAD();
        ShadowLooper.idleMainLooper();
        assertNull(lastResult());

        NativeMovieAD.preloadMovieAD();
        assertTrue(NativeMovieAD.canShowMovieAD());
        NativeMovieAD.showMovieAD();
        ShadowLooper.idleMainLooper();
        assertEquals("nativeVideoSuccess", lastResult());
        // 再取得されている
        assertTrue(NativeMovieAD.canShowMovieAD());

        NativeMovieAD.showMovieAD();
        // Dismissing a video while it is showing reports an error instead of success.
        NativeMovieAD.dismissMovieAD();
        assertEquals("nativeVideoError", lastResult());
    }
}
