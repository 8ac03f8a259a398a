/*
 * Checks that the splash screen starts MiningFarm only after an 800 ms delay on the main looper,
 * and then finishes itself.
 */
package jp.zalleno.android.miningfarm;

import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startsMiningFarmAfter800msAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        // Right after setup, nothing has started and the splash is still open.
        assertNull(shadow.peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Advancing the main looper clock by 800 ms runs the posted start.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent started = shadow.getNextStartedActivity();
        assertEquals(MiningFarm.class.getName(), started.getComponent().getClassName());
        // The splash closes itself once the game activity has been started.
        assertTrue(splash.isFinishing());
    }
}
