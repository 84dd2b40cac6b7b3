package com.dordelix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.accesser.GetGlobalSettingAccesser;
import com.dordelix.accesser.UserGlobalAccesser;
import com.dordelix.callbacks.RequestQueueManager;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.ImageFileCache;

import java.util.Timer;

/**
 * Launcher screen. Shows the splash picture for two seconds, loads the global settings (policies,
 * version info, splash picture) and, for a logged-in user, the user globals (websocket host and
 * heartbeat), then opens the main tabs.
 */
public class SplashActivity extends Activity {

	ImageView splashView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_activity);
		splashView = (ImageView) findViewById(R.id.splash_image);

		// The picture named by the server is shown once it is cached; until then the default one.
		String splashUrl = AppSettings.getInstance().getValue("KEY_SPLASH_PIC");
		if (splashUrl != null && splashUrl.length() > 5 && ImageFileCache.isCachedOnDisk(splashUrl)) {
			ImageFileCache.showImageOrResource(splashView, R.drawable.splash, splashUrl);
		} else {
			splashView.setImageResource(R.drawable.splash);
		}

		new GetGlobalSettingAccesser().loadGlobalSetting();
		String globalKey = DordelixDatabase.getInstance().queryGlobalKey();
		if (globalKey != null && !globalKey.equals("")) {
			new UserGlobalAccesser().requestUserGlobal(false);
		}

		new Timer().schedule(new SplashTimerTask(this), 2000);
	}

	/**
	 * Called on the Timer's thread.
	 */
	final void twoSecPass() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				startActivity(new Intent(SplashActivity.this, MainTabActivity.class));
				finish();
			}
		});
	}

	/**
	 * Fetches url in the background and writes it to localPath. A url already queued is skipped.
	 */
	public static void download(String url, String localPath) {
		if (url == null || localPath == null) {
			return;
		}
		RequestQueueManager queues = RequestQueueManager.getInstance();
		if (queues.hasQueue(url)) {
			return;
		}
		queues.submit(url, new SplashDownloadTask(url, localPath));
	}
}
