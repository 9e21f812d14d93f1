/*
 * Shows the splash layout for one second and then replaces itself with MainActivity.
 */
package jp.gr.java_conf.recorrect.kanken1_5_trial;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

public class SplashActivity extends Activity {
	private SharedPreferences.Editor editor;
	private String[][] programOrder;
	private Handler hdr;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		
		hdr = new Handler();
		// Runs splashHandler on the main thread after 1000 ms; the Handler is kept in a field so
		// onDestroy can cancel it.
		hdr.postDelayed(new splashHandler(), 1000);
	}

	@Override
	protected void onDestroy() {
		// A splash destroyed before its second is up, e.g. when recreated, opens no top menu.
		hdr.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back key-down returns false without calling the superclass.
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				return false;
			}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts MainActivity and finishes the splash so it does not stay on the back stack.
	 */
	class splashHandler implements Runnable {
		@Override
		public void run() {
			Intent i = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(i);
			SplashActivity.this.finish();
		}
	}
}
