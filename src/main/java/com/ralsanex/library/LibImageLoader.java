/*
 * Gives the app one shared ImageLoader subclass instance, created on the first getInstance call
 * and reused by every later call.
 */
package com.ralsanex.library;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 应用使用的图片加载器（Universal Image Loader 的单例）
 */
public class LibImageLoader extends ImageLoader {
	private static LibImageLoader instance;

	public static LibImageLoader getInstance() {
		if (instance == null) {
			instance = new LibImageLoader();
		}
		return instance;
	}
}
