/*
 * Robolectric tests of app start-up and the home screen. They cover the application's onCreate
 * setup, the WebView page, link and download handling, back navigation and the loading view in
 * MainActivity, the JavaScript bridge that opens child pages, and the network-type and channel
 * helpers.
 */
package com.lw.farmlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lw.baseproject.http.UrlControler;
import com.lw.farmlink.act.ChildWebViewAct;
import com.lw.farmlink.act.MainActivity;
import com.ralsanex.library.LibImageLoader;
import com.ralsanex.library.util.ApkInfoUtils;
import com.ralsanex.library.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void appStartsWithImageLoaderAndProductionServer() {
		// Destroying the shared loader and clearing SERVER_URL first means the assertions depend
		// only on this onCreate call, not on state left by the app's earlier start.
		LibImageLoader.getInstance().destroy();
		UrlControler.SERVER_URL = null;
		((AppContext) RuntimeEnvironment.getApplication()).onCreate();
		assertTrue(LibImageLoader.getInstance().isInited());
		assertEquals("http://api.backend.example/", UrlControler.SERVER_URL);
		assertEquals("http://m.portal-b.example", AppContext.url);
	}

	/** The start: MainActivity as the launcher opens it. */
	@Test
	public void homeLoadsPortalFollowsLinksAndHidesLoading() throws Exception {
		// setupActivity takes the activity through create, start and resume, so the first page
		// load has already happened.
		final MainActivity home = Robolectric.setupActivity(MainActivity.class);
		WebView webView = (WebView) home.findViewById(R.id.webView);
		ShadowWebView web = shadowOf(webView);
		assertEquals("http://m.portal-a.example/app/home/index", web.getLastLoadedUrl());
		// The page gets the bridge object under the name "android".
		assertTrue(web.getJavascriptInterface("android") instanceof InitInterface);

		// The chrome client is called directly, and the progress is expected to appear as
		// percentage text.
		web.getWebChromeClient().onProgressChanged(webView, 42);
		assertEquals("42%", ((TextView) home.findViewById(R.id.progressText)).getText().toString());

		// A tel: link is expected to be consumed and sent to the dialer instead of being loaded.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
		web.getDownloadListener().onDownloadStart("http://m.portal-a.example/files/a.apk", "", "", "", 1);
		Intent download = shadowOf(home).getNextStartedActivity();
		// The download intent has no component, which leaves the choice of app to the system.
		assertNull(download.getComponent());
		assertEquals("http://m.portal-a.example/files/a.apk", download.getDataString());
		// Ordinary links are expected to load in the same WebView and start no activity.
		web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://m.portal-a.example/app/news");
		assertEquals("http://m.portal-a.example/app/news", web.getLastLoadedUrl());
		assertNull(shadowOf(home).getNextStartedActivity());

		// With two history entries, back is expected to go back in the WebView instead of
		// finishing the activity.
		web.pushEntryToHistory("http://m.portal-a.example/app/home/index");
		web.pushEntryToHistory("http://m.portal-a.example/app/news");
		home.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(home.isFinishing());

		// The server is open during onPageFinished so that any http request it triggers reaches
		// the local proxy instead of the network.
		try (LocalServer server = new LocalServer()) {
			web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
			LocalServer.until(() -> home.findViewById(R.id.loading_view).getVisibility() == View.GONE);
		}
	}

	@Test
	public void bridgeOpensChildPageAndShowsMessages() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		InitInterface bridge = (InitInterface) shadowOf((WebView) home.findViewById(R.id.webView))
				.getJavascriptInterface("android");
		((WebView) home.findViewById(R.id.webView)).loadUrl("about:blank");
		bridge.android_init("http://m.portal-a.example/app/child", "标题", "保存");
		// Runs any work the bridge call posted to the main looper before the started intent is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent child = shadowOf(home).getNextStartedActivity();
		// Child pages are expected to open in ChildWebViewAct, with the url, title and button text
		// as extras.
		assertEquals(ChildWebViewAct.class.getName(), child.getComponent().getClassName());
		assertEquals("http://m.portal-a.example/app/child", child.getStringExtra("url"));
		assertEquals("标题", child.getStringExtra("title"));
		assertEquals("保存", child.getStringExtra("text"));
		assertEquals("http://m.portal-a.example/app/home/index",
				shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl());

		bridge.showMsg("你好");
		// showMsg is expected to show its text as a toast.
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void networkTypeNamesTheWapGateways() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each APN name pairs with the code at the same index; "cmnet" is not a WAP name and
		// expects 0.
		String[] apns = { "cmwap", "uniwap", "3gwap", "ctwap", "cmnet" };
		int[] codes = { 11, 21, 31, 41, 0 };
		for (int i = 0; i < apns.length; i++) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
			// The name is uppercased to check that matching ignores case.
			shadowOf(info).setExtraInfo(apns[i].toUpperCase());
			shadowOf(manager).setActiveNetworkInfo(info);
			assertEquals(apns[i], codes[i], DeviceInfo.checkNetworkType(context));
		}
		// A WAP name on a Wi-Fi connection must still give 0, because only mobile connections are
		// read.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(wifi).setExtraInfo("cmwap");
		shadowOf(manager).setActiveNetworkInfo(wifi);
		assertEquals(0, DeviceInfo.checkNetworkType(context));
	}

	@Test
	public void channelFallsBackWhenNoneIsDeclared() {
		Context context = RuntimeEnvironment.getApplication();
		// The test app declares CHANNEL. After removing it from the package info, getChannel must
		// return the default.
		assertEquals("farmlink", ApkInfoUtils.getChannel(context, "none"));
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData.remove("CHANNEL");
		assertEquals("none", ApkInfoUtils.getChannel(context, "none"));
	}
}
