/*
 * Runs once per process before any activity starts. It picks the portal base address from the APK
 * channel and configures the shared LibImageLoader, then calls UrlControler.init(). The static
 * fields are read elsewhere as process-wide settings, and url stays null until onCreate has run.
 */
package com.lw.farmlink;

import android.app.Application;
import android.content.Context;

import com.ralsanex.library.LibImageLoader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ralsanex.library.util.ApkInfoUtils;
import com.ralsanex.library.util.Logger;
import com.lw.baseproject.http.UrlControler;

public class AppContext extends Application {
	public static boolean isPrintLog = false;
	public static boolean isDebug = false;
	public static String url = null;
	@Override
	public void onCreate() {
		super.onCreate();

		// initUrl comes first so that AppContext.url is already set when UrlControler.init() runs
		// two lines later.
		initUrl();
		initImageLoader(getApplicationContext());
		UrlControler.init();
	}

	private void initImageLoader(Context context) {
		// Decoding threads run below normal priority (NORM_PRIORITY - 2) so they yield to the UI
		// thread. LIFO makes the most recently requested image load first, and disk cache files
		// are named by an MD5 hash of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)// 设置图片下载优先级
				.writeDebugLogs().build();
		LibImageLoader.getInstance().init(config);
	}

	private void initUrl() {
		String chanle = ApkInfoUtils.getChannel(getApplicationContext(), null);
		// Channel matching is exact and case-sensitive. Any channel not listed falls through to
		// the same test address as "test.blueface".
		if (chanle.equals("test.blueface")) {
			url = "http://m.test.portal-a.example";
		} else if (chanle.equals("blueface")) {
			url = "http://m.portal-a.example";
		} else if (chanle.equals("test.farmlink")) {
			url = "http://m.test.portal-b.example";
		} else if (chanle.equals("farmlink")) {
			url = "http://m.portal-b.example";
		} else
			url= "http://m.test.portal-a.example";
		Logger.e(url);
	}
}
