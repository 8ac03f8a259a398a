/*
 * Shows the splash layout for 800 ms, then starts the MiningFarm activity and finishes itself so
 * back navigation skips the splash.
 */
package jp.zalleno.android.miningfarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		// The Handler binds to the main thread's looper, so SplashHandler runs on the UI thread.
		new Handler().postDelayed(new SplashHandler(), 800);
	}

	class SplashHandler implements Runnable {

		public void run() {

			Intent intent = new Intent(getApplication(), MiningFarm.class);
			startActivity(intent);
			SplashActivity.this.finish();
		}
	}
}
