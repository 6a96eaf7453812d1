/*
 * Queries ConnectivityManager for the active network to classify or test connectivity.
 * checkConnected and checkNetworkType treat only a connected Wi-Fi or mobile network as usable.
 */
package com.valtaren.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
	/**
	 * Instance method. Returns 1 for Wi-Fi and 2 for mobile. Returns 0 when nothing is connected
	 * or the type is neither, e.g. for a connected Ethernet network.
	 */
	public int checkNetworkType(Context context) {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			return netType;
		}
		boolean isWifi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		boolean isMobile = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
		// 1: wifi, 2: mobile
		if (isWifi) {
			netType = 1;
		} else if (isMobile) {
			netType = 2;
		}
		return netType;
	}

	/**
	 * HttpClientString calls this before each request; a connected network of any other type still
	 * gives false.
	 */
	public static boolean checkConnected(Context context) {
		boolean aReturn = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			return aReturn;
		}

		int conn = networkInfo.getType();

		if (conn == ConnectivityManager.TYPE_WIFI) {

			aReturn = true;

		} else if (conn == ConnectivityManager.TYPE_MOBILE) {

			aReturn = true;

		}

		return aReturn;
	}

	/**
	 * Tests only the active network's type, not whether it is connected.
	 */
	public static boolean isWifi(Context mContext) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null
				&& info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
}
