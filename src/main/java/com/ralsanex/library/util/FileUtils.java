/*
 * Checks whether external storage is mounted and gives its root path. isSDCardExist is static, but
 * getSDPATH needs an instance.
 */
package com.ralsanex.library.util;

import android.os.Environment;

public class FileUtils {
	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外部存储的路径，以 "/" 结尾 */
	public String getSDPATH() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
}
