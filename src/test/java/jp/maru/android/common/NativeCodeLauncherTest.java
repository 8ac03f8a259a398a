/*
 * Exercises the static entry points the game calls into Java: alerts, scores, clipboard, store
 * links, device and version info, string helpers and sharing a screenshot. Each test first builds
 * a MiningFarm activity so the launcher has a current activity to work on. Calls that reach the
 * native side or ScoreCenter are observed through their log lines, and started activities through
 * the ShadowActivity queue.
 */
package jp.maru.android.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import jp.zalleno.android.miningfarm.MiningFarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeCodeLauncherTest {
    private static final String MARKET_URL = "market://details?id=jp.zalleno.android.miningfarm";

    private MiningFarm activity;
    private ShadowActivity shadowActivity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(MiningFarm.class).setup().get();
        shadowActivity = shadowOf(activity);
    }

    /**
     * True when any log entry under the tag has exactly this message; the order and number of
     * entries do not matter.
     */
    private boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void margeAppsAlertOpensMaruAppsActivity() {
        // Message and button labels come from localizeMessage IDs 1 to 3, answered as "message "
        // plus the ID, while the title is fixed text.
        NativeCodeLauncher.showMargeAppsAlert();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("マネーファームM", shadowOf(dialog).getTitle().toString());
        assertEquals("message 1", shadowOf(dialog).getMessage().toString());
        assertEquals("message 2", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("message 3", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MaruAppsActivity.class.getName(), shadowActivity.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportedScoreIsShownInRankings() {
        NativeCodeLauncher.reportScore("coins", 1200);
        NativeCodeLauncher.showRankings("coins");

        // The "coins: 1200" line shows the reported score reached the ranking table and was logged
        // by showRankings.
        assertTrue(logged("ScoreCenter", "coins: 1200"));
    }

    @Test
    public void copyClipBoardSetsPrimaryClip() {
        assertTrue(NativeCodeLauncher.copyClipBoard("f-code 123"));

        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("f-code 123", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void reviewAndVersionupOpenTheStorePage() {
        // Both store-page calls open the same market URL built from the package name.
        NativeCodeLauncher.review();
        Intent review = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals(MARKET_URL, review.getDataString());

        NativeCodeLauncher.versionup();
        Intent versionup = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, versionup.getAction());
        assertEquals(MARKET_URL, versionup.getDataString());
    }

    @Test
    public void deviceInformation() {
        // Version name, version code and OS version as a float, as seen in the test build.
        assertEquals("1.0", NativeCodeLauncher.getAppVersion());
        assertEquals(1, NativeCodeLauncher.getCurrentVersionCode());
        assertEquals(35f, NativeCodeLauncher.getOSVersion(), 0f);

        Locale saved = Locale.getDefault();
        // The default locale is restored in finally so later tests do not run in Japanese or US
        // English.
        try {
            Locale.setDefault(Locale.JAPAN);
            assertTrue(NativeCodeLauncher.isSettingJapanese());
            Locale.setDefault(Locale.US);
            assertFalse(NativeCodeLauncher.isSettingJapanese());
        } finally {
            Locale.setDefault(saved);
        }

        assertTrue(NativeCodeLauncher.getSystemUptime() >= 0);
        // Called only to show they complete without an exception.
        NativeCodeLauncher.isSimulator();
        NativeCodeLauncher.releaseMemory();
        // Reports false in the test environment.
        assertFalse(NativeCodeLauncher.enableGooglePlayServices());
    }

    @Test
    public void isNewVersionComparesWithStoredVersionCode() {
        NativeCodeLauncher.setVersionCode(5);

        // Only a code strictly greater than the stored 5 counts as new: 6 is new, while 5 and 4
        // are not.
        assertTrue(NativeCodeLauncher.isNewVersion(6));
        assertFalse(NativeCodeLauncher.isNewVersion(5));
        assertFalse(NativeCodeLauncher.isNewVersion(4));
    }

    @Test
    public void stringHelpers() {
        // Counts separator occurrences, so four fields give three commas.
        assertEquals(3, NativeCodeLauncher.stringFindCount("a,b,c,d", ","));
        assertEquals(0, NativeCodeLauncher.stringFindCount("abc", "x"));
        assertEquals("1-2-3", NativeCodeLauncher.stringReplace("1,2,3", ",", "-"));
        // A space becomes %20 rather than +, the asterisk is escaped, the tilde is kept, and a
        // non-ASCII character becomes its UTF-8 bytes in percent form.
        assertEquals("a%20b%2Ac~%E3%81%82", NativeCodeLauncher.urlEncode("a b*c~あ"));
    }

    @Test
    public void twitterSharesTheScreenshot() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A few arbitrary bytes, compared byte for byte after each copy.
        byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
        File screenshot = new File(activity.getCacheDir(), "screenshot.png");
        Files.write(screenshot.toPath(), png);

        NativeCodeLauncher.twitter("score", screenshot.getPath());

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The screenshot is copied under a fixed name to the public Pictures directory and to
        // shared_images in internal storage; the FileProvider URI of the second copy is attached
        // to the share.
        assertArrayEquals(png, Files.readAllBytes(new File(pictures, "fishgarden_screenshot.png").toPath()));
        assertArrayEquals(png, Files.readAllBytes(new File(activity.getFilesDir(), "shared_images/fishgarden_screenshot.png").toPath()));
        ShadowActivity.IntentForResult share = shadowActivity.getNextStartedActivityForResult();
        assertEquals(555, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("image/png", share.intent.getType());
        assertEquals(Uri.parse("content://jp.zalleno.android.miningfarm.fileprovider/shared_images/fishgarden_screenshot.png"),
                share.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.intent.getStringExtra(Intent.EXTRA_TEXT).contains("#マネーファームM"));

        // Delivering RESULT_OK for request 555 makes the launcher report finishedTweet true to the
        // native side.
        shadowActivity.receiveResult(share.intent, Activity.RESULT_OK, null);
        assertTrue(logged("NativeCodeFromJava", "finishedTweet true"));
    }

    @Test
    public void twitterWithoutImageSharesText() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // An empty image path falls back to a text-only share.
        NativeCodeLauncher.twitter("score", "");

        ShadowActivity.IntentForResult share = shadowActivity.getNextStartedActivityForResult();
        assertEquals(555, share.requestCode);
        assertEquals("text/plain", share.intent.getType());
    }

    @Test
    public void twitterWithoutPermissionAsksForItAndReportsFailure() {
        // Without the storage permission, a permission request is made and the native side hears
        // finishedTweet false at once.
        NativeCodeLauncher.twitter("score", "");

        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowActivity.getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(logged("NativeCodeFromJava", "finishedTweet false"));
        // 起動されたのは権限要求だけ
        assertEquals(1, shadowActivity.getNextStartedActivityForResult().requestCode);
        // No share intent is queued after the permission request.
        assertNull(shadowActivity.getNextStartedActivityForResult());
    }
}
