package com.mobclick.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside analytics SDK, which no registry serves: it only logs its calls.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onError(Context context) {
		Log.i(TAG, "onError " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void update(Context context) {
		Log.i(TAG, "update " + context.getClass().getSimpleName());
	}
}
