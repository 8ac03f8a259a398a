/*
 * Full-screen page that loads a fixed link-list URL in a WebView and passes each navigation the
 * page requests to an external app through ACTION_VIEW instead of loading it inside. On each start
 * it either shows an offline alert, whose localized text comes from native code, or loads the
 * page. A progress dialog covers page loads and is removed on finish, pause or back, and any load
 * error other than an unsupported scheme closes the screen. isLinkClicked blocks repeat taps until
 * the activity resumes again.
 */
package jp.maru.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/* 複数アプリ一括掲載アクティビティクラス.
 */
public class MaruAppsActivity extends Activity {

    // メンバ.
    private AlertDialog alert;
    private ProgressDialog spinner;
    /**
     * Set on the first handled link and cleared in onResume, so a second tap before returning from
     * the browser is ignored.
     */
    private boolean isLinkClicked = false;
    private static final String LOADING_STRING = "Loading...";
    private static final String URL = "http://link.sample-apps.example/a/";
    private WebView webView;

    // Override method.
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which setWebView calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setWebView();
        setAlertDialog();
    }

    @Override
    protected void onStart() {
        // Runs on every start, so returning to the screen reloads the page or shows the offline
        // alert again.
        if (!isNetworkConnected()) {
            // インターネットに接続されていない場合はAlertDialogでユーザ通知.
            if (alert == null) {
                setAlertDialog();
            }
            if (alert != null) {
                alert.show();
            }
        } else {
            // WebViewを読み込む.
            if (webView == null) {
                setWebView();
            }
            if (webView != null) {
                webView.loadUrl(URL);
            }
        }
        super.onStart();
    }

    private void setAlertDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Title and message are looked up by numeric message ID in the native localization.
        builder.setTitle(NativeCodeFromJava.localizeMessage( 92 ) );
        builder.setMessage(NativeCodeFromJava.localizeMessage( 53 ) );
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                // アクティビティを終了する.
                alert.dismiss();
                // Goes through onBackPressed so the spinner is dismissed and the WebView stopped
                // before the activity finishes.
                MaruAppsActivity.this.onBackPressed();
            }
        });

        alert = builder.create();
    }

    @Override
    protected void onResume() {
        // Returning from the external browser re-enables link handling.
        isLinkClicked = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        dismissLoadingDialog();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // ローディングダイアログを消す.
        dismissLoadingDialog();
        webView.stopLoading();

        super.onBackPressed();
    }

    private void setWebView() {
        // WebView設定
        webView = new WebView(getApplicationContext());
        webView.setWebViewClient(new MaruWebViewClient());
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAppCacheEnabled(false);
        // Serves a cached resource when one exists, even a stale one, and uses the network
        // otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showLoadingDialog() {
        // ローディングダイアログを生成
        spinner = new ProgressDialog(this);
        spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinner.setMessage(LOADING_STRING);
        spinner.show();
    }

    public void dismissLoadingDialog() {
        if (spinner != null && spinner.isShowing()) {
            spinner.dismiss();
        }
    }

    private boolean isNetworkConnected() {
        // Only mobile and Wi-Fi connections count; getNetworkInfo returns null for a type the
        // device lacks.
        final ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        final NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED;
    }

    // 内部クラス.
    private class MaruWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView webview, final String url) {

            // Returning true in both branches keeps the WebView from loading the URL itself.
            if (isLinkClicked) {
                // 連続クリックを防ぐ.
                return true;
            }
            isLinkClicked = true;

            // ローディングダイアログを表示.
            showLoadingDialog();

            // ブラウザが立ち上がるので、ローディングダイアログを消す必要無し.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }

        @Override
        public void onPageStarted(
                final WebView view,
                final String url,
                final android.graphics.Bitmap favicon) {
            // ダイアログ再表示
            showLoadingDialog();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(
                final WebView view,
                final int errorCode,
                final String description,
                final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // An unsupported-scheme error keeps the screen open; any other error backs out of it.
            if (errorCode == ERROR_UNSUPPORTED_SCHEME) {
                // 未対応スキームのエラーでは画面を閉じない.
                return;
            }
            onBackPressed();
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // Closes the spinner shown in onPageStarted.
            dismissLoadingDialog();
        }
    }
}
//EOF
