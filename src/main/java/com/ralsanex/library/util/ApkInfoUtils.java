/*
 * Reads facts about the app's own package from the PackageManager, and falls back to a default
 * when the package info cannot be read.
 */
package com.ralsanex.library.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

public class ApkInfoUtils {
	/** 渠道名：manifest 中 application 的 meta-data "CHANNEL"，没有声明时返回 defaultChannel */
	public static String getChannel(Context context, String defaultChannel) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// A CHANNEL value that is not a string makes getString return null, so it also falls
			// back to defaultChannel.
			if (metaData != null && metaData.getString("CHANNEL") != null)
				return metaData.getString("CHANNEL");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return defaultChannel;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// 0 means the version code could not be read.
			return 0;
		}
	}
}
