/*
 * Checks that the banner setup puts a single AdView in a centred container sized from the screen
 * inside the activity's FrameLayout. It also checks that displayADynamic toggles the banner's
 * visibility and that the container records window visibility changes.
 */
package jp.maru.android.common;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import jp.zalleno.android.miningfarm.MiningFarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeCodeADTest {

    /**
     * 360 by 640 dp at xhdpi, twice the base density, gives the 720 by 1280 pixel screen used
     * below.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void bannerIsAddedOnceInACentredContainerAndToggles() {
        MiningFarm activity = Robolectric.buildActivity(MiningFarm.class).setup().get();

        NativeCodeAD.initADynamic();
        // Called twice; the single child asserted below shows the second call adds nothing.
        NativeCodeAD.initADynamic();

        CustomFrameLayout container = NativeCodeAD.getViewContainer();
        assertSame(activity.getFrameLayout(), container.getParent());
        // 720x1280: アスペクト比1.78 > 1.7 なので640x1136、幅 1280 / 1.775 > 720 なので720、高さ 720 * 1.775 = 1278
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(720, params.width);
        assertEquals(1278, params.height);
        assertEquals(Gravity.CENTER, params.gravity);

        assertEquals(1, container.getChildCount());
        AdView adView = (AdView) container.getChildAt(0);
        assertSame(AdSize.BANNER, adView.getAdSize());
        assertEquals(NativeCodeAD.ADMOB_PUB_ID, adView.getAdUnitId());
        // True because loadAd received a non-null request.
        assertTrue(adView.isLoading());

        NativeCodeAD.displayADynamic(false);
        assertEquals(View.INVISIBLE, adView.getVisibility());
        NativeCodeAD.displayADynamic(true);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertTrue(NativeCodeAD.isDisplay());

        // The container stores the window visibility it is given, read back through getParamInt.
        container.dispatchWindowVisibilityChanged(View.GONE);
        assertEquals(View.GONE, container.getParamInt());
    }
}
