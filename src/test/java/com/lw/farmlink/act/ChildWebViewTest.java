/*
 * Robolectric tests of ChildWebViewAct, which opens the url extra under a title bar with an
 * optional right-button text. The tests cover several behaviours: the loading view goes away on
 * onPageFinished, and tel: links become a dial intent. Downloads go to an implicit intent, and the
 * "android" JavaScript bridge hides and shows the title and opens and closes pages. The title
 * buttons run page scripts, and the base screen keeps its tip and loading dialogs. Bridge calls go
 * through fromPage, which calls in on a separate thread as the page would and then drains the main
 * looper so posted UI work is visible to the asserts.
 */
package com.lw.farmlink.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lw.farmlink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ChildWebViewTest {
	static final String URL = "http://m.portal-a.example/app/child";

	ChildWebViewAct open(String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildWebViewAct.class)
				.putExtra("url", URL).putExtra("title", "订单").putExtra("text", text);
		return Robolectric.buildActivity(ChildWebViewAct.class, intent).setup().get();
	}

	static ShadowWebView web(ChildWebViewAct child) {
		return shadowOf(child.webView);
	}

	/**
	 * Measures and lays out the whole window at 480x800 so mRootView has a real top; without this
	 * pass every view reports 0, and a hidden title could not be told apart from a shown one.
	 */
	static int contentTop(ChildWebViewAct child) {
		View decor = child.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		return child.mRootView.getTop();
	}

	@Test
	public void opensPageWithTitleAndLoadingUntilFinished() {
		ChildWebViewAct child = open("");
		assertEquals("订单", ((TextView) child.titleBar.findViewWithTag("title")).getText().toString());
		assertEquals(View.VISIBLE, child.btnRight1.getVisibility());
		assertNotNull(child.btnRight1.getCompoundDrawables()[0]);
		assertEquals(URL, web(child).getLastLoadedUrl());
		assertNotNull(child.findViewById(R.id.loading_text));
		web(child).getWebViewClient().onPageFinished(child.webView, URL);
		assertNull(child.findViewById(R.id.loading_text));

		// A tel: link must start ACTION_DIAL, and a download must start an intent with no
		// component, so the app hands the file to whatever handles it.
		web(child).getWebViewClient().shouldOverrideUrlLoading(child.webView, "tel:10086");
		assertEquals(Intent.ACTION_DIAL, shadowOf(child).getNextStartedActivity().getAction());
		web(child).getDownloadListener().onDownloadStart(URL + "/a.apk", "", "", "", 1);
		assertNull(shadowOf(child).getNextStartedActivity().getComponent());
	}

	/** Runs a bridge call as the page does, on a thread of its own, then the posted work. */
	static void fromPage(Runnable call) throws Exception {
		// Keeps the error from the bridge thread so it can be rethrown here; otherwise a failure
		// on that thread would not fail the test.
		final Throwable[] thrown = new Throwable[1];
		Thread thread = new Thread(call);
		thread.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
		thread.start();
		thread.join();
		if (thrown[0] != null)
			throw new AssertionError(thrown[0]);
		// Runs what the bridge posted to the main thread; every assert after fromPage depends on
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bridgeMovesTitleAndOpensAndClosesPages() throws Exception {
		ChildWebViewAct child = open("保存");
		final ChildWebViewAct.JsObject bridge = (ChildWebViewAct.JsObject) web(child).getJavascriptInterface("android");
		// below is the content top while the title shows; hiding must move it to 0, and showing
		// must bring back exactly this value.
		int below = contentTop(child);
		assertTrue(below > 0);
		fromPage(bridge::hideTitle);
		assertEquals(0, contentTop(child));
		fromPage(bridge::showTitle);
		assertEquals(below, contentTop(child));
		// With no HomeAct.instance, refreshHomePage must do nothing rather than crash. A live
		// MainActivity is first set to about:blank so that a reload to the home index can be seen.
		HomeAct.instance = null;
		fromPage(bridge::refreshHomePage);
		HomeAct home = Robolectric.setupActivity(MainActivity.class);
		home.loadUrl("about:blank");
		fromPage(bridge::refreshHomePage);
		assertEquals("http://m.portal-a.example/app/home/index",
				shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl());

		// android_init is called straight from the test thread; a new ChildWebViewAct with the
		// given url is started only after the looper idles.
		bridge.android_init(URL + "/2", "详情", "");
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(child).getNextStartedActivity();
		assertEquals(ChildWebViewAct.class.getName(), next.getComponent().getClassName());
		assertEquals(URL + "/2", next.getStringExtra("url"));

		// A second child is opened so the test shows that android_home finishes every open child,
		// not only the one whose bridge was called.
		ChildWebViewAct other = open("");
		bridge.android_home();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(child.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void titleButtonsRunPageScripts() {
		ChildWebViewAct child = open("保存");
		assertEquals("保存", child.btnRight1.getText().toString());
		child.btnRight1.performClick();
		assertEquals("javascript:android_onclick()", web(child).getLastLoadedUrl());
		// Back first runs appReturnPrev in the page, then finishes with the left_in enter
		// animation.
		child.btnLeft.performClick();
		assertEquals("javascript:appReturnPrev()", web(child).getLastLoadedUrl());
		assertTrue(child.isFinishing());
		assertEquals(R.anim.left_in, shadowOf(child).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void baseScreenKeepsFirstTipAndClosesOnlyCancellableLoading() {
		ChildWebViewAct child = open("");
		// A second tip shown while one is up is ignored, so the first title stays until
		// closeNoDataTipDialog.
		child.showNoDataTipDialog("没有订单", "稍后再试");
		child.showNoDataTipDialog("没有商品", "");
		assertEquals("没有订单", ((TextView) child.findViewById(R.id.title)).getText().toString());
		child.closeNoDataTipDialog();
		child.showNoDataTipDialog("没有商品", "");
		assertEquals("没有商品", ((TextView) child.findViewById(R.id.title)).getText().toString());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// After showLoadingDialog(false) the loading view survives back; after the text form, back
		// closes it.
		child.showLoadingDialog(false);
		child.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertNotNull(child.findViewById(R.id.loading_text));
		child.showLoadingDialog("加载订单");
		child.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertNull(child.findViewById(R.id.loading_text));
	}
}
