// Stand-in for the device's launcher: starts the app under Robolectric as a phone would, and prints each step.
// Run it with: mvn -q test -Dtest=DeviceLauncher
package jp.zalleno.android.miningfarm;

import android.app.Activity;
import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceLauncher {

    @Test
    public void launch() throws ClassNotFoundException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("shown: " + splash.getClass().getSimpleName());

        // Time is advanced here without waiting, where a phone waits out the 800 ms.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity game = Robolectric.buildActivity(target, next).setup().get();
        System.out.println("started: " + game.getClass().getSimpleName());
        System.out.println(splash.getClass().getSimpleName() + " finishing: " + splash.isFinishing());
    }
}
