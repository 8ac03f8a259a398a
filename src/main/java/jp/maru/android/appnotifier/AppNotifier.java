/*
 * Fetches one app announcement from a news endpoint on a background thread, then offers it as a
 * two-button dialog at most once per process. preload and show both reach one eagerly created
 * instance whose NotifierStatus only moves forward (NotLoad, Loading, Loaded, Showed, Clicked),
 * and the checks compare ordinals, so the enum order matters. A show that arrives before loading
 * ends sets _isNeedShow, and the loader posts showAlert back to the UI thread once the data is
 * ready. Button presses are counted per announced app in default shared preferences, and a press
 * is reported to a second endpoint once the count reaches the server's alert limit.
 */
package jp.maru.android.appnotifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.StringTokenizer;

public class AppNotifier {
	// アプリ取得タイムアウト(秒)
	private static final int REQUEST_TIMEOUT = 5;

	private static final String APP_ENTRY_PREFIX = "appnotifier_";
	private static final String APP_NEWS_URL = "http://appnotifier.sample-apps.example/android/news/";
	private static final String APP_CLICK_URL = "http://appnotifier.sample-apps.example/android/click/";
	/**
	 * Seconds waited before opening the app URL after OK; 0.5 × 1000 gives 500 ms.
	 */
	private static final float REDIRECT_WAIT = 0.5f;

	/** シングルトンインスタンス. */
	private static AppNotifier  __instance = new AppNotifier();

	enum NotifierStatus {
		NotLoad,
		Loading,
		Loaded,
		Showed,
		Clicked,
	}

	// 呼出し元Activity
	private Activity _activity;
	/**
	 * Last segment of this package's name, e.g. "a.b.game" → "game"; sent in the User-Agent and
	 * compared with _appName so the app does not announce itself.
	 */
	private String _myAppName;
	private String _myAppVersion;

	// アプリ取得後に表示する時用のフラグ
	private boolean _isNeedShow;

	// ステータス
	private NotifierStatus _notifierStatus = NotifierStatus.NotLoad;

	// 取得したアプリ情報
	private String _appName;
	private String _appPackage;
	private String _appURL;
	private String _appTitle;
	private String _appText;
	private String _appCancelLabel;
	private String _appLaterLabel;
	private String _appOKLabel;
	/**
	 * Number of stored button presses at which the dialog stops appearing; raised to 1 when the
	 * server sends zero or less.
	 */
	private int    _appAlertLimit;

	private AppNotifier() {
	}

	/**
	 * 事前にapiを呼んでデータ取得する.
	 */
	public static void preload(Activity activity) {
		__instance.load(activity);
	}

	/**
	 * アラート表示する.
	 */
	public static void show(Activity activity) {
		__instance.showAlert(activity);
	}

	/**
	 * 事前にapiを呼んでデータ取得する.
	 */
	private void load(final Activity activity) {
		// Only NotLoad passes, so a preload or show during or after loading starts no new request;
		// if the request fails, the status stays Loading and no later call retries it.
		if (_notifierStatus.ordinal() >= NotifierStatus.Loading.ordinal()) {
			return;
		}
		_activity = activity;
		_notifierStatus = NotifierStatus.Loading;

	    new Thread("AppNotifierLoad") {
	    	public void run() {
				try {
					String packageName = _activity.getPackageName();
					_myAppName = packageName.substring(packageName.lastIndexOf('.') + 1);
					PackageInfo packageInfo = _activity.getPackageManager().getPackageInfo(packageName, 0);
					_myAppVersion = packageInfo.versionName;
	
					// Asks for the announcement in the system locale's language code, e.g.
					// "?lang=ja".
					URL url = new URL(APP_NEWS_URL + "?lang=" + Resources.getSystem().getConfiguration().locale.getLanguage());
	
					HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
					urlConnection.setConnectTimeout(REQUEST_TIMEOUT * 1000);
					urlConnection.setReadTimeout(REQUEST_TIMEOUT * 1000);
					// User-Agent is "<_myAppName>/<versionName> " followed by the platform
					// http.agent property.
					urlConnection.setRequestProperty("User-Agent", _myAppName + "/" + _myAppVersion + " " + System.getProperty("http.agent"));

					int httpStatusCode = urlConnection.getResponseCode();
	
					// Any reply other than 200 ends loading without an announcement.
					if (httpStatusCode != HttpURLConnection.HTTP_OK) {
						return;
					}
	
					byte[] buff = new byte[512];
					InputStream in = urlConnection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					int len;
					// read returns -1 at end of stream, which ends the loop.
					while ((len = in.read(buff)) > 0) {
						out.write(buff, 0, len);
					}
					in.close();
	
					// Decoded with the platform default charset; a blank body means there is no
					// announcement.
					String news = out.toString().trim();
					if (news.equals("")) {
						return;
					}
	
					// The body must hold exactly nine tab-separated fields in the order read
					// below; StringTokenizer merges consecutive tabs, so an empty field changes
					// the count and the reply is dropped.
					StringTokenizer tk = new StringTokenizer(news, "\t");
					if (tk.countTokens() != 9) {
						return;
					}
	
					_appName        = tk.nextToken().trim();
					_appPackage     = tk.nextToken();
					if (_appPackage.equals("")) {
						_appPackage = null;
					}
					_appURL         = tk.nextToken().trim();
					_appTitle       = tk.nextToken();
					_appText        = tk.nextToken();
					_appCancelLabel = tk.nextToken();
					_appLaterLabel  = tk.nextToken();
					_appOKLabel     = tk.nextToken();
					// A non-numeric limit throws NumberFormatException, which the catch below
					// swallows, leaving the status at Loading.
					_appAlertLimit  = Integer.parseInt(tk.nextToken());
					if (_appAlertLimit <= 0) {
						_appAlertLimit = 1;
					}
					// Set only after all nine fields are assigned.
					_notifierStatus = NotifierStatus.Loaded;

					// A show request that came in during loading is replayed on the UI thread,
					// where dialogs must be created.
					if (_isNeedShow) {
						_activity.runOnUiThread(new Runnable() {
							public void run() {
								showAlert(_activity);
							}
						});
					}
				} catch (Exception e) {
				}
	    	}
	    }.start();
	}

	/**
	 * アラート表示する.
	 */
	private void showAlert(Activity activity) {
		_activity = activity;
		try {
			// NotLoad or Loading: remember to show once data arrives, and start the request if
			// none is running; Showed and Clicked match neither branch and do nothing.
			if (_notifierStatus.ordinal() <= NotifierStatus.Loading.ordinal()) {
				_isNeedShow = true;
				if (_notifierStatus == NotifierStatus.NotLoad) {
					// 未読み込みの場合は取得リクエストを出す
					load(activity);
				}
			} else if (_notifierStatus == NotifierStatus.Loaded) {
				// Moved to Showed before the checks below, so even a suppressed dialog is not
				// attempted again while this instance lives.
				_notifierStatus = NotifierStatus.Showed;

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
				int click = prefs.getInt(getAppKey(), 0);
				// 制限を超えている場合はアラートを表示しない.
				if (click >= _appAlertLimit) {
					return;
				}

				// 制限値を超える場合はキャンセルボタン
				int newClick = click + 1;
				// Picks the negative label: with limit 3 and two stored presses, newClick is 3,
				// index 0 and the cancel label shows; with none stored, newClick is 1 and the
				// later label shows.
				int index = newClick >= _appAlertLimit ? 0 : 1;

				try {
					// 対象アプリのインストール済みチェック.
					if (_appPackage != null) {
						// getPackageInfo throws NameNotFoundException for a package that is not
						// installed, which is caught so the dialog still shows; an installed
						// target suppresses it.
						if (activity.getPackageManager().getPackageInfo(_appPackage, 0) != null) {
							return;
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
				}
				// 自身のアプリの場合は表示しないようにする.
				if (_myAppName.equals(_appName)) {
					return;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(_appTitle);
				builder.setMessage(_appText);
    		    builder.setPositiveButton(_appOKLabel, new DialogInterface.OnClickListener(){
    		        public void onClick(DialogInterface dialog, int which) {
    		        	onClickButtonAtIndex(1);
    		        }
    		    });
				builder.setNegativeButton(index == 0 ? _appCancelLabel : _appLaterLabel, new DialogInterface.OnClickListener(){
				    public void onClick(DialogInterface dialog, int which) {
				    	onClickButtonAtIndex(0);
					}
				});
				// Back and outside taps do not dismiss it, so it closes through one of its
				// buttons.
				builder.setCancelable(false);
				builder.create().show();
			}
		} catch (Exception e) {
			// 例外は発生させない。
		}
	}

	/**
	 * アラートボタンタップ時に処理される.
	 */
	private void onClickButtonAtIndex(int index) {
		// Handles only the first press.
		if (_notifierStatus == NotifierStatus.Clicked) {
			return;
		}
		_notifierStatus = NotifierStatus.Clicked;

		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_activity);
			int click = prefs.getInt(getAppKey(), 0);
			// OK (index 1) jumps the count to the limit so the dialog stops appearing; the
			// negative button adds one. Example with limit 3: stored 1 becomes 2 with no report;
			// stored 2 becomes 3 and is reported with index 0.
			if (index == 1) {
				// OKの場合は以降表示しない
				click = _appAlertLimit;
			} else {
				++click;
			}
			if (click >= _appAlertLimit) {
				// サーバに通知するのは回数が制限に達したときだけ
				reportClick(index);
			}
			// commit writes synchronously, before any redirect starts.
			prefs.edit().putInt(getAppKey(), click).commit();

			// The sleep runs on the UI thread that delivered the click, pausing it before the view
			// intent opens the app URL.
			if (index == 1) {
				// アプリのURLに遷移する
				Thread.sleep((int)(REDIRECT_WAIT * 1000));
				Intent i = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(_appURL)
				);
				_activity.startActivity(i);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * アラートボタンタップ時にサーバにログ報告する(計測用メソッド).
	 */
	private void reportClick(final int index) {
	    // GET on its own thread; the response is opened but not read, and any failure is ignored.
	    new Thread("AppNotifierClick") {
	    	public void run() {
		    	try {
		            String url = APP_CLICK_URL + "?app=" + _appName + "&buttonIndex=" + index;
		            URL urlCon = new URL(url);
	
			        HttpURLConnection urlConnection = (HttpURLConnection)urlCon.openConnection();
					urlConnection.setRequestProperty("User-Agent", _myAppName + "/" + _myAppVersion + " " + System.getProperty("http.agent"));
			        urlConnection.getInputStream();
				    urlConnection.disconnect();
		    	} catch (Exception e) {
		    	}
	    	}
	    }.start();
	}

	/**
	 * app name毎のkeyを返す.
	 */
	private String getAppKey() {
		// Keys the press count per announced app, "appnotifier_" plus its name, so a new
		// announcement starts counting from zero.
		return APP_ENTRY_PREFIX + _appName;
	}
}
