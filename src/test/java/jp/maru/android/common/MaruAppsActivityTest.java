/*
 * Tests the activity that loads a page into a WebView, the first child of its content view. Links
 * open in an ACTION_VIEW activity, at most once until the activity is paused and resumed. With no
 * connection, an alert is shown whose OK button finishes the activity.
 */
package jp.maru.android.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaruAppsActivityTest {

    @Test
    public void showsAppsPageAndOpensOneLinkUntilResumed() {
        ActivityController<MaruAppsActivity> controller = Robolectric.buildActivity(MaruAppsActivity.class).setup();
        MaruAppsActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        assertEquals("http://link.sample-apps.example/a/", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Both calls report the URL as handled, but only the first starts an activity; the second
        // opens nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://apps.example/1"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://apps.example/2"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://apps.example/1", opened.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A pause and resume cycle lets the next link open again.
        controller.pause().resume();
        client.shouldOverrideUrlLoading(webView, "http://apps.example/3");
        assertEquals("http://apps.example/3", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutNetworkAlertsAndLeaves() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network is reported disconnected and the Wi-Fi entry is null, so no
        // connection is available at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // Wi-Fiの無い端末
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

        MaruAppsActivity activity = Robolectric.buildActivity(MaruAppsActivity.class).setup().get();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // Title and message come from localizeMessage, which the shadowed native side answers as
        // "message " plus the ID, here 92 and 53.
        assertEquals("message 92", shadowOf(alert).getTitle().toString());
        assertEquals("message 53", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Pressing OK finishes the activity instead of leaving it on an empty page.
        assertTrue(activity.isFinishing());
    }
}
