/*
 * Startup screen: it ends at once when external storage is not mounted. Otherwise a worker thread
 * creates the database if it is missing, or else waits about two seconds, then opens the main
 * screen through an action intent limited to this package. A failure posts MSG_EXCEPTION so that a
 * handler on the UI thread can show a toast, and the finally block finishes the splash screen on
 * every path.
 */
package com.lanravex.bbradio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lanravex.bbradio.MyApplication;
import com.lanravex.bbradio.R;
import com.lanravex.bbradio.db.DatabaseImpl;
import com.mobclick.android.MobclickAgent;

public class SplashActivity extends Activity {

	/**
	 * Splash wait in milliseconds, counted in 100 ms steps, so 2000 gives 20 sleeps.
	 */
	private long mSplashTime = 2000;
	private Handler mHandler = null;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		// 友盟错误收集
		MobclickAgent.onError(this);

		// 判断SD卡可用
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "SD卡不可用，请确认您的SD卡工作正常。", Toast.LENGTH_LONG)
					.show();
			finish();
		} else {
			// 初始化MsgHandler
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Only MSG_EXCEPTION is acted on; other codes such as MSG_INIT_DB pass through
					// unhandled.
					if (msg.what == MyApplication.MSG_EXCEPTION) {
						Toast.makeText(SplashActivity.this,
								"初始化数据失败，请检查您的SD卡是否可用。", Toast.LENGTH_LONG)
								.show();
						finish();
					}
				}
			};

			Thread splashTimer = new Thread() {
				public void run() {
					try {

						DatabaseImpl dbh = new DatabaseImpl(SplashActivity.this);
						if (!dbh.checkDataBase()) {
							Message message = new Message();
							message.what = MyApplication.MSG_INIT_DB;
							mHandler.sendMessage(message);
							dbh.initDataBase();
						} else {
							int splashTime = 0;
							while (splashTime < mSplashTime) {
								sleep(100);
								splashTime += 100;
							}
						}

						Intent mainActivity = new Intent(
								"com.google.app.splashy.CLEARSPLASH");
						mainActivity.setPackage("com.lanravex.bbradio");
						startActivity(mainActivity);
					} catch (Exception ex) {
						Message message = new Message();
						message.what = MyApplication.MSG_EXCEPTION;
						mHandler.sendMessage(message);
						Log.e("Splash", ex.toString());
					} finally {
						finish();
					}
				}
			};
			splashTimer.start();
		}
	}
}
