/*
 * Bridges a Cocos2d-x game to Android services: dialogs, the app-list screen, score posting, the
 * clipboard, the store page, sharing, version checks and small string helpers. Every method
 * reaches the running activity through the static Cocos2dxActivity.mActivity, so it must be set
 * before any call. Work that touches the UI or starts another activity is posted with
 * runOnUiThread, so those methods return at once and the effect happens later on the main thread.
 * setVersionCode and isNewVersion share one preferences file and key, and _postSns reports a
 * denied storage permission back through NativeCodeFromJava.
 */
package jp.maru.android.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import jp.zalleno.android.miningfarm.MiningFarm;
import jp.zalleno.android.miningfarm.R;
import jp.maru.android.appnotifier.AppNotifier;
import jp.maru.scorecenter.ScoreCenter;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeCodeLauncher {
    private static String SNS_ANDROID_URL = "http://android-share.example/app";
    private static String SNS_IOS_URL = "https://ios-share.example/old";
    /**
     * Builds a two-button dialog titled with the app name, with the message and button labels
     * taken from NativeCodeFromJava.localizeMessage keys 1, 2 and 3. The positive button opens the
     * app list through showApps, while the negative button has no listener, so it only dismisses
     * the dialog.
     */
    public static void showMargeAppsAlert() {
        final Activity activity = Cocos2dxActivity.mActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle(R.string.app_name);
                alertDialogBuilder.setMessage(NativeCodeFromJava.localizeMessage(1));
                alertDialogBuilder.setPositiveButton(NativeCodeFromJava.localizeMessage(2),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            NativeCodeLauncher.showApps();
                        }
                    });
                alertDialogBuilder.setNegativeButton(NativeCodeFromJava.localizeMessage(3), null);

                alertDialogBuilder.create().show();
            }
        });
    }

    public static void showReviewAlert() {
        // 何もしない
    }

    public static void showApps() {
        final Activity activity = Cocos2dxActivity.mActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, MaruAppsActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    public static void showRankings(String tableId) {
        final Activity activity = Cocos2dxActivity.mActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScoreCenter.getInstance().show();
            }
        });
    }


    public static void reportScore(final String tableId, final long score) {
        final Activity activity = Cocos2dxActivity.mActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The score is handed to ScoreCenter as its decimal string under the given table
                // id, e.g. 1200L becomes "1200".
                ScoreCenter.getInstance().postScore(tableId, String.valueOf(score));
            }
        });
    }

    public static void reportAchievement(final String achievementId, float percent) {

    }

    public static void preloadGameCenter() {

    }

    private static final String SHARED_IMAGES_PATH = "shared_images";
    private static final String SHARED_IMAGES_AUTHORITY = "jp.zalleno.android.miningfarm.fileprovider";

    public static void preloadAppNotifier() {
        final Activity activity = Cocos2dxActivity.mActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppNotifier.preload(activity);
            }
        });
    }

    public static void showAppNotifier() {
        final Activity activity = Cocos2dxActivity.mActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppNotifier.show(activity);
            }
        });
    }

    public static long getSystemUptime() {
        // elapsedRealtime counts milliseconds since boot, including time spent asleep, and integer
        // division truncates to whole seconds, e.g. 12,999 ms gives 12. Changing the wall clock
        // does not affect it, so the difference between two calls is usable as a duration.
        return SystemClock.elapsedRealtime() / 1000;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean copyClipBoard(final String copyText) {
        final Activity activity = Cocos2dxActivity.mActivity;

        activity.runOnUiThread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                // From API 11 the ClipData-based manager is used with the label "f-code"; older
                // devices fall back to the deprecated android.text.ClipboardManager, which only
                // takes plain text.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData data = ClipData.newPlainText("f-code", copyText);
                    cm.setPrimaryClip(data);
                } else {
                    android.text.ClipboardManager cm = (android.text.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(copyText);
                }
            }
        });

        return true;
    }

    public static void review() {
        final Activity activity = Cocos2dxActivity.mActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The market: scheme opens the store listing for this app's own package, and
                // versionup builds the same intent. If no installed app handles the scheme,
                // startActivity throws ActivityNotFoundException on the main thread.
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
    }

    public static void versionup() {
        final Activity activity = Cocos2dxActivity.mActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
    }

    public static float getOSVersion() {
        // Returns the API level rather than the release name, widened to float, e.g. API 28 gives
        // 28.0.
        return Build.VERSION.SDK_INT;
    }

    public static String getAppVersion() {
        final Activity activity = Cocos2dxActivity.mActivity;

        // versionName
        String versionName = "";
        PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, the method returns the initial empty string.
            e.printStackTrace();
        }

        return versionName;
    }

    public static boolean enableGooglePlayServices() {
        return false;
    }

    /**
     * Counts non-overlapping matches, because each search resumes just past the previous hit. For
     * "aaaa" and "aa", hits are found at 0 and 2, and the search from 4 fails, giving 2 rather
     * than 3 overlapping positions. With no match the method returns 0 at once.
     */
    public static int stringFindCount(final String str, final String findString) {

        int index = str.indexOf(findString);
        if (index == -1) { return 0; }
        int findStringLength = findString.length();
        int findHitCount = 1;
        int startIndex = index + findStringLength;

        // 直前の一致の後ろから次の一致を探して数える
        while(index != -1) {
            index = str.indexOf(findString, startIndex);
            if (index == -1) {
                break;
            }
            ++findHitCount;
            startIndex = index + findStringLength;
        }
        return findHitCount;
    }

    /**
     * Replaces every literal occurrence; findString is not treated as a regular expression.
     */
    public static String stringReplace(final String sourceString, final String findString, final String replaceString) {
        return sourceString.replace(findString, replaceString);
    }

    public static String urlEncode(final String sourceString) {
        String returnValue = "";
        try {
            // URLEncoder follows form encoding. The three replacements turn its output into
            // percent-encoding with spaces as %20, '*' escaped and '~' left plain: "a b*~" becomes
            // "a+b*%7E" and then "a%20b%2A~". The catch only covers the checked exception for the
            // charset name, and in that case the empty string is returned.
            returnValue = URLEncoder.encode(sourceString, "UTF-8");
            returnValue = returnValue.replace("+", "%20");
            returnValue = returnValue.replace("*", "%2A");
            returnValue = returnValue.replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // 何もしない
        }
        return returnValue;
    }

    public static void facebook(String text, int score) {
        
    }

    public static void twitter(String text, String path) {
        // The shared text is built from the two store links and fixed hashtags. The path is
        // forwarded so a screenshot can be attached, and 555 is the request code the activity
        // receives in onActivityResult.
        NativeCodeLauncher._postSns(String.format("iOS:%s Android:%s #マネーファームM #CoinFarm", "https://ios-share.example/app", SNS_ANDROID_URL), path, 555);
    }

    private static void _postSns(final String text, final String path, final int code) {
        final Activity activity = Cocos2dxActivity.mActivity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //permission
                boolean hasPermission = ((MiningFarm)activity).permissionStorage();
                if (!hasPermission) {
                    NativeCodeFromJava.finishedTweet(false);
                    return;
                }
                //end_permission

                boolean isAttach = path.length() > 0;
                //画像が指定されていない場合はテキストのみで投稿
                if (!isAttach) {
                    // テキストで共有
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    activity.startActivityForResult(intent, code);
                    return;
                }
                try {
                    // The image is copied into the public Pictures directory under one fixed name,
                    // so each share overwrites the previous file. mkdir creates only that last
                    // directory level.
                    byte[] bytes = readFileToByte(path);
                    String fileName = "fishgarden_screenshot.png";
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File file = new File(dir, fileName);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }

                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    fileOutputStream.write(bytes);
                    fileOutputStream.close();

                    // FileShare.share receives the written file and the shared_images path, and
                    // FileProvider turns the file it returns into a content URI. The authority
                    // string must match a provider declared in the manifest; otherwise
                    // getUriForFile throws and the catch falls back to text.
                    File newFile = new FileShare(activity).share(file, SHARED_IMAGES_PATH);
                    Uri uri = FileProvider.getUriForFile(activity, SHARED_IMAGES_AUTHORITY, newFile);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Lets the receiving app read the content URI; without this grant it cannot
                    // open the image.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    activity.startActivityForResult(intent, code);
                } catch (Exception e) {
                    e.printStackTrace();

                    // 画像を添付できなかった場合はテキストで共有
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    activity.startActivityForResult(intent, code);
                }
            }
        });
    }

    public static byte[] readFileToByte(String path) throws Exception {
        // Reads one byte per call, and read returning -1 at end of file ends the loop. Exceptions
        // such as a missing file propagate to the caller, which gets no partial result.
        byte[] data = new byte[1];
        InputStream inputStream = new FileInputStream(path);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        while (inputStream.read(data) > 0) {
            bout.write(data);
        }
        bout.close();
        inputStream.close();
        return bout.toByteArray();
    }

    public static void setIconBadgeNumber(int number) {

    }

    public static void releaseMemory() {
        // System.gc only requests a collection, and the runtime may ignore the request.
        System.gc();
    }

    public static int getCurrentVersionCode()
    {
        final Activity activity = Cocos2dxActivity.mActivity;

        // Returned unchanged when the package lookup fails.
        int versionCode = 1;
        PackageManager packageManager = activity.getPackageManager();
        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static void setVersionCode(int versionCode)
    {
        Activity a = Cocos2dxActivity.mActivity;
        // Stores the code under "versionCode" in the private "gcmexample" preferences that
        // isNewVersion reads. commit writes synchronously and blocks until the value is saved.
        SharedPreferences pref = a.getSharedPreferences("gcmexample", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("versionCode", versionCode);
        edit.commit();    
    }

    public static boolean isNewVersion(int currentVersionCode)
    {
        Activity a = Cocos2dxActivity.mActivity;
        SharedPreferences pref = a.getSharedPreferences("gcmexample", Activity.MODE_PRIVATE);
        // With nothing stored, the default 0 makes any positive code count as new. If 5 is stored,
        // current 6 gives true and current 5 gives false, so setVersionCode has to record the
        // version once the update has been handled.
        int versionCodeOld = pref.getInt("versionCode", 0);
        if (currentVersionCode > versionCodeOld)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean isSettingJapanese() {
        Locale locale = Locale.getDefault();
        // Only the exact ja_JP locale matches; plain "ja", or "ja" with another country, returns
        // false.
        if (Locale.JAPAN.equals(locale)) {
            return true;
        }
        return false;
    }

    public static boolean isSimulator() { 
        String product = Build.PRODUCT;
        // Treats the device as an emulator when the product name equals "sdk" or contains "_sdk",
        // "sdk_" or "vbox". A null product returns false.
        return product != null && (product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_") || product.contains("vbox"));
    }

    public static void openWebView(String title, String url) {

    }

    public static void openCustomWebView(String url, float x1, float y1, float x2, float y2) {

    }
    public static void showCustomWebView() {

    }
    public static void hideCustomWebView() {

    }
    public static void closeCustomWebView() {

    }
    public static void initPush() {

    }
    public static void initPaymentObserver() {

    }
    public static void purchase(int type) {

    }
    public static void checkCompletedAchievement() {
        
    }

}
