/*
 * Small device queries: the WAP access point of the active mobile connection, and the display
 * density.
 */
package com.ralsanex.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceInfo {
	/**
	 * 移动网络的 WAP 接入点：cmwap 11，uniwap 21，3gwap 31，ctwap 41；其它网络返回 0
	 */
	public static int checkNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network, a non-mobile connection, or a missing access-point name all give 0.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null)
			return 0;
		// Matching ignores case, so "CMWAP" also gives 11.
		switch (info.getExtraInfo().toLowerCase()) {
		case "cmwap":
			return 11;
		case "uniwap":
			return 21;
		case "3gwap":
			return 31;
		case "ctwap":
			return 41;
		default:
			return 0;
		}
	}

	public static float getScreeDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
