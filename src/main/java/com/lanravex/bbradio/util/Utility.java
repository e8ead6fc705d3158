/*
 * Gives one static check of whether the device's Wi-Fi network is connected at the moment of the
 * call.
 */
package com.lanravex.bbradio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utility {

	/**
	 * 判断WiFi是否已连接
	 */
	public static boolean isWiFiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null NetworkInfo counts as not connected, so the method never throws on it.
		return wifi != null && wifi.isConnected();
	}
}
