/*
 * Drives the app-promotion alert end to end. serve resets the AppNotifier singleton and starts a
 * local NewsServer that receives the app's HTTP traffic. preloadAndShow runs the background load
 * and then shows the dialog, and click presses a button and runs the work it posts. Tests check
 * the dialog text, the per-app count kept in default SharedPreferences under "appnotifier_" plus
 * the app id, and the click queries the server received.
 */
package jp.maru.android.appnotifier;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import jp.maru.android.common.NativeCodeLauncher;
import jp.zalleno.android.miningfarm.MiningFarm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppNotifierTest {
    /**
     * Tab-separated fields: app id, package, store URL, title and message, then the labels the
     * tests see on the cancel button at the limit, the Later button and the OK button. Each test
     * appends a last field "2", which acts as the show limit: once the count is 2, no alert
     * appears.
     */
    private static final String NEWS = "fishgarden\tjp.example.fishgarden\thttp://apps.example/fishgarden\tNew game\tPlay it now\tNo\tLater\tOK\t";

    private MiningFarm activity;
    private SharedPreferences prefs;
    private NewsServer server;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(MiningFarm.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop();
        }
    }

    // 新しいAppNotifierとニュースサーバで始める
    private void serve(String news) throws Exception {
        // Reflection puts a fresh instance in the static __instance field through the private
        // constructor, so news loaded by an earlier call is not reused.
        Constructor<AppNotifier> constructor = AppNotifier.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = AppNotifier.class.getDeclaredField("__instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());

        // The previous server is stopped first; port 0 lets the OS choose a free port, which
        // getPort reads back.
        if (server != null) {
            server.stop();
        }
        File file = File.createTempFile("news", ".txt");
        Files.write(file.toPath(), news.getBytes("UTF-8"));
        server = new NewsServer(0, file);
        // With these properties, plain HTTP requests go to the loopback server, which answers
        // paths under /android/news/ with the file's bytes and records queries under
        // /android/click/.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /**
     * Joins each live thread of that name for at most ten seconds, then idles the main looper so
     * the work the thread posted runs; a thread that has already ended is not found and not waited
     * for.
     */
    private static void waitFor(String threadName) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(threadName)) {
                thread.join(10000);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog preloadAndShow() throws InterruptedException {
        // Counting the shown dialogs first lets the method return null when no new dialog
        // appeared, instead of a dialog left from an earlier show.
        int shown = ShadowDialog.getShownDialogs().size();
        NativeCodeLauncher.preloadAppNotifier();
        waitFor("AppNotifierLoad");
        NativeCodeLauncher.showAppNotifier();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getShownDialogs().size() > shown ? (AlertDialog) ShadowAlertDialog.getLatestDialog() : null;
    }

    private static String button(AlertDialog dialog, int which) {
        return dialog.getButton(which).getText().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void okOpensTheAppAndReportsTheClick() throws Exception {
        // 512バイトを超える本文
        String text = "今すぐ遊ぼう！".repeat(40);
        // Seven characters of three UTF-8 bytes each, repeated 40 times, give 840 bytes.
        serve(NEWS.replace("Play it now", text) + "2");

        AlertDialog dialog = preloadAndShow();
        assertEquals("New game", shadowOf(dialog).getTitle().toString());
        assertEquals(text, shadowOf(dialog).getMessage().toString());
        assertEquals("OK", button(dialog, DialogInterface.BUTTON_POSITIVE));
        assertEquals("Later", button(dialog, DialogInterface.BUTTON_NEGATIVE));

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://apps.example/fishgarden", opened.getDataString());
        // OK sets the count straight to the limit, 2.
        assertEquals(2, prefs.getInt("appnotifier_fishgarden", 0));
        // The click is reported on its own thread, so the server's list is read only after that
        // thread ends; buttonIndex 1 marks OK.
        waitFor("AppNotifierClick");
        assertEquals(Arrays.asList("app=fishgarden&buttonIndex=1"), server.getClicks());
    }

    @Test
    public void laterCountsUpAndReportsOnlyAtTheLimit() throws Exception {
        serve(NEWS + "2");
        AlertDialog dialog = preloadAndShow();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, prefs.getInt("appnotifier_fishgarden", 0));
        assertTrue(server.getClicks().isEmpty());

        // 次の表示で制限に達するのでキャンセルボタン
        serve(NEWS + "2");
        dialog = preloadAndShow();
        assertEquals("No", button(dialog, DialogInterface.BUTTON_NEGATIVE));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, prefs.getInt("appnotifier_fishgarden", 0));
        waitFor("AppNotifierClick");
        assertEquals(Arrays.asList("app=fishgarden&buttonIndex=0"), server.getClicks());
    }

    @Test
    public void showBeforePreloadLoadsThenShows() throws Exception {
        serve(NEWS + "2");

        // Without a preload, show starts the load itself; the dialog appears once that thread ends
        // and the looper is idled.
        NativeCodeLauncher.showAppNotifier();
        waitFor("AppNotifierLoad");

        assertEquals("New game", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void noAlertForItselfInstalledAppsReachedLimitOrBadNews() throws Exception {
        // The promoted id is the running app's own, so it is skipped.
        serve(NEWS.replace("fishgarden\t", "miningfarm\t") + "2");
        assertNull(preloadAndShow());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "jp.example.fishgarden";
        // An installed target is skipped; the package is removed afterwards, and the count preset
        // below is cleared, so later cases start clean.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        serve(NEWS + "2");
        assertNull(preloadAndShow());
        shadowOf(activity.getPackageManager()).removePackage("jp.example.fishgarden");

        prefs.edit().putInt("appnotifier_fishgarden", 2).commit();
        serve(NEWS + "2");
        assertNull(preloadAndShow());
        prefs.edit().clear().commit();

        // A line lacking the URL and button labels gives no alert.
        serve("fishgarden\tjp.example.fishgarden\tNew game\t2");
        assertNull(preloadAndShow());
    }
}
