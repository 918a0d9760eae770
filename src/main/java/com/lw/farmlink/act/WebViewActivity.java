/*
 * Hosts a WebView inside the base activity's content area, below the title bar. onCreate inflates
 * the layout and hands it to the base class, then initView wires the WebView, its settings and a
 * download handler that passes files to a browser activity. The back key and onBackPressed both
 * step back through page history first and leave the screen only when no history remains.
 * setAuthHost picks a gateway host from the network type code that DeviceInfo reports, and
 * onDestroy releases the WebView.
 */
package com.lw.farmlink.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ralsanex.library.util.DeviceInfo;
import com.lw.farmlink.R;
import com.lw.farmlink.act.base.BaseActivity;
import com.lw.farmlink.views.GifView;
import com.lw.farmlink.views.WebViewProgressBar;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class WebViewActivity extends BaseActivity {
	/**
	 * Set in initView and used by every later method, so loadUrl and the back handlers only work
	 * after onCreate has run.
	 */
	protected WebView webView;
	protected View mRootView;
	View loadingView;
	GifView fGifView;
	private WebViewProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The view is inflated without a parent because addView places it below the title bar;
		// initView must come after, since it looks its views up inside mRootView.
		mRootView = View.inflate(this, R.layout.act_webview, null);
		addView(mRootView);
		this.initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		this.webView = (WebView) mRootView.findViewById(R.id.webView);
		progressBar = (WebViewProgressBar) mRootView
				.findViewById(R.id.scan_code_progress);
		progressBar.setVisibility(View.GONE);
        
		WebSettings webSetting = webView.getSettings();
		// JavaScript is on and may open windows itself, while pages get no access to local files.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(false);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setSupportZoom(true);
		webSetting.setBlockNetworkLoads(false);
		webSetting.setSupportMultipleWindows(true);
		// LOAD_DEFAULT lets the WebView use its cache as the HTTP cache headers allow.
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSetting.setBlockNetworkImage(false);
		webView.setWebChromeClient(new WebChromeClient());

		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Empty download URLs are ignored. Any other URL is handed to the named browser
				// component, or to any browser when that component is absent.
				if (!TextUtils.isEmpty(url)) {
					Intent skip_intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					skip_intent.setAction(Intent.ACTION_VIEW);
					skip_intent.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
					if (getPackageManager().resolveActivity(skip_intent, 0) == null)
						skip_intent.setComponent(null);
					startActivity(skip_intent);
				}

			}
		});
		// Runs last, once the WebView exists, because setAuthHost stores credentials on it.
		this.setAuthHost(webView);
	}

	// back键优先在网页历史中后退
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while there is page history; any other key, or back with
		// no history, goes to BaseActivity.onKeyDown, which may close a cancellable loading view
		// first.
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	/** 设置view的底部margin */
	public void setLayoutY(View view, int Y) {
		// Keeps the left, top and right margins and replaces only the bottom one; for example,
		// margins 8, 4, 8, 0 with Y = 20 become 8, 4, 8, 20. The view must already have layout
		// params, because both copy constructors read from them.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		ViewGroup.MarginLayoutParams margin = params instanceof ViewGroup.MarginLayoutParams
				? new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) params)
				: new ViewGroup.MarginLayoutParams(params);
		margin.setMargins(margin.leftMargin, margin.topMargin, margin.rightMargin,
				Y);
		// The result is always a LinearLayout.LayoutParams, with the width, height and margins
		// carried over.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				margin);
		view.setLayoutParams(layoutParams);
	}

	public void loadUrl(String web_url) {
		webView.loadUrl(web_url);
	}

	@Override
	public void onBackPressed() {
		// Same rule as onKeyDown: go back in page history before leaving the screen.
		if(this.webView.canGoBack()){
			this.webView.goBack();
		}else{
			super.onBackPressed();
		}
	}
	
	// 根据网络类型选择WAP网关代理
	@SuppressWarnings("deprecation")
	private void setAuthHost(WebView view) {
		// Stays null when the network type matches none of the cases.
		HttpHost proxy = null;
		int netType = DeviceInfo.checkNetworkType(this);
		switch (netType) {
		// The first three codes share one host and the last uses another; each case stores the
		// credentials for that host on the WebView.
		case 11:
			proxy = new HttpHost("10.0.0.172", 80);
			webView.setHttpAuthUsernamePassword("10.0.0.172", "", "", "");
			break;
		case 21:
			proxy = new HttpHost("10.0.0.172", 80);
			webView.setHttpAuthUsernamePassword("10.0.0.172", "", "", "");
			break;
		case 31:
			proxy = new HttpHost("10.0.0.172", 80);
			webView.setHttpAuthUsernamePassword("10.0.0.172", "", "", "");
			break;
		case 41:
			proxy = new HttpHost("10.0.0.200", 80);
			webView.setHttpAuthUsernamePassword("10.0.0.200", "", "", "");
			break;
		}
		HttpParams params = new BasicHttpParams();
		HttpClient httpclient = new DefaultHttpClient(params);
		httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
				proxy);
	}

	@Override
	protected void onDestroy() {
		// The null check covers a screen closed before initView assigned the WebView; it is
		// destroyed before the base class tears down the activity.
		if (webView!=null) {
			webView.destroy();
		}
		super.onDestroy();
	}
	
}
