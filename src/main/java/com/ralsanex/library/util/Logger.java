/*
 * Writes the string form of any object, including null, to the Android log under one fixed tag, at
 * error or verbose level.
 */
package com.ralsanex.library.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "Logger";

	public static void e(Object msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void v(Object msg) {
		Log.v(TAG, String.valueOf(msg));
	}
}
