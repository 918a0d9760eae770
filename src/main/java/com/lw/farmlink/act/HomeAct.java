/*
 * Home screen built around a WebView that loads the portal home page and exposes InitInterface as
 * "android". It stores itself in a static field so bridges in other screens can reload it. Links
 * stay in the WebView, while tel: links and downloads go to the dialer and a browser. After each
 * finished load the loading overlay is hidden after a short delay, and on the first load the
 * server is asked once for a newer version, with a download offered if one exists.
 */
package com.lw.farmlink.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsanex.library.http.AjaxCallBack;
import com.ralsanex.library.http.FinalHttp;
import com.ralsanex.library.util.ApkInfoUtils;
import com.ralsanex.library.util.DeviceInfo;
import com.ralsanex.library.util.Logger;
import com.lw.farmlink.AppContext;
import com.lw.farmlink.InitInterface;
import com.lw.farmlink.R;
import com.lw.farmlink.act.base.BaseActivity;
import com.lw.farmlink.utils.ApkDownLoader;
import com.lw.farmlink.views.CommonDialogFragment;
import com.lw.farmlink.views.GifView;
import com.lw.farmlink.views.WebViewProgressBar;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class HomeAct extends BaseActivity {
	View loadingView;
	private WebViewProgressBar progressBar;
	private WebView webView;
	TextView progressText=null; 
    GifView fGifView;
    Handler mHandler=new Handler();
 	/**
 	 * This starting value equals the debug home address; loadUrl() overwrites it on every call
 	 * based on AppContext.isDebug.
 	 */
 	private String title="",url= "http://m.test.portal-a.example/app/home/index";
 	/**
 	 * Set at the end of onCreate. Until then getInstance() returns null, which is why the callers
 	 * in ChildWebViewAct check for null.
 	 */
 	static HomeAct instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		initView();
		// addJavascriptInterface only takes effect for the next page load, so it has to come
		// before loadUrl().
		InitInterface initInterface=new InitInterface(this);
		webView.addJavascriptInterface(initInterface, "android");
		loadUrl();
		// The load is asynchronous and its callbacks reach the main thread only after onCreate
		// returns. That is why these views can be looked up after loadUrl() and still be ready for
		// removeLoading and onProgressChanged.
		loadingView=findViewById(R.id.loading_view);
	    GifView fGifView = (GifView) findViewById(R.id.gifView);
		progressText =(TextView)findViewById(R.id.progressText);
		fGifView.setMovieResource(R.raw.loading); 
		instance=this;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	public void onReload(){
		loadUrl();
	}
	public void loadUrl(){
		// Chooses the test or production home address from AppContext.isDebug, stores it in url,
		// then loads it. onReload and the page bridges use this to return to the home page.
		if (AppContext.isDebug) {
			url= "http://m.test.portal-a.example/app/home/index";
		}else{
			url= "http://m.portal-a.example/app/home/index";
		} 
		loadUrl(url); 
	}
    public static HomeAct getInstance() {  
        return instance;  
    }  
	private void initTitle() {
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}else {
			hideTitleBar();
		}
	}
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initView() {
		btnLeft.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webView);
		progressBar=(WebViewProgressBar)findViewById(R.id.scan_code_progress);
		progressBar.setVisibility(View.GONE);
		WebSettings webSetting=webView.getSettings(); 
		webSetting.setJavaScriptEnabled(true); 
		webSetting.setAllowFileAccess(false); 
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true); 
		webSetting.setSupportZoom(true); 
		webSetting.setBlockNetworkLoads(false);
		webSetting.setSupportMultipleWindows(true); 
		webSetting.setBlockNetworkImage(false);
		webView.setWebChromeClient(new PortalWebChromeClient());
		// Downloads are not fetched inside the app. The URL goes to the stock browser activity if
		// the package manager resolves it; otherwise the component is cleared so any app that
		// handles ACTION_VIEW for that URL can take it.
		webView.setDownloadListener(new DownloadListener() {
					@Override
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						if(!TextUtils.isEmpty(url)){
							Intent skip_intent = new Intent(
									Intent.ACTION_VIEW, Uri.parse(url));
							skip_intent.setAction(Intent.ACTION_VIEW);
							skip_intent
									.setClassName("com.android.browser",
											"com.android.browser.BrowserActivity");
							if (getPackageManager().resolveActivity(skip_intent, 0) == null)
								skip_intent.setComponent(null);
							startActivity(skip_intent);
					}
					}

				});
		webView.setWebViewClient(new PortalWebViewClient());  
		setAuthHost(webView);
	} 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's own history and reaches the activity only when there is
		// none; onBackPressed applies the same rule.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Copies v's current params into margin params and replaces only the bottom margin with y. The
     * result is wrapped as LinearLayout params, so v must sit in a LinearLayout. For example,
     * margins (8,4,8,0) with y=20 become (8,4,8,20).
     */
    public void setLayoutY(View v, int y) {
    	ViewGroup.LayoutParams params = v.getLayoutParams();
    	ViewGroup.MarginLayoutParams margin = params instanceof ViewGroup.MarginLayoutParams
    			? new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) params)
    			: new ViewGroup.MarginLayoutParams(params);
    	margin.setMargins(margin.leftMargin, margin.topMargin, margin.rightMargin, y);  
    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin); 
    	v.setLayoutParams(layoutParams);
    }
    public void loadUrl(String web_url){
	webView.loadUrl(web_url);
	Logger.e("加载首页");
    }
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	// 按网络类型设置代理
	private void setAuthHost(WebView webview) {
		HttpHost proxy = null;
		int netType = DeviceInfo.checkNetworkType(HomeAct.this);
		// Network-type codes 11, 21 and 31 select one proxy host on port 80 and code 41 selects
		// another; any other code leaves proxy null.
		switch (netType) {
		case 11:
		case 21:
		case 31:
			proxy = new HttpHost("10.0.0.172", 80);
			webView.setHttpAuthUsernamePassword("10.0.0.172", "", "", "");
			break;
		case 41:
			proxy = new HttpHost("10.0.0.200", 80);
			webView.setHttpAuthUsernamePassword("10.0.0.200", "", "", "");
			break;
		default:
			break;
		}
		HttpParams params = new BasicHttpParams();
		HttpClient client = new DefaultHttpClient(params);
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	}
	@Override
	protected void onDestroy() {
		// webView is null if onCreate did not reach initView; destroy() releases its resources
		// before the activity goes.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
	
	private void removeLoading(){
		// Sleeps 500 ms on a background thread, then hides loadingView in onPostExecute on the UI
		// thread. As a result the overlay stays up about half a second after each page finishes
		// loading.
		new AsyncTask<String,String,String>(){ 
			@Override
			protected String doInBackground(String... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingView.setVisibility(View.GONE);
		} }.execute("");
	}
	private void showJsAlert(String message,Object result){ 
	} 
	String downLoadUrl=null;
	boolean isCheck=false;
	private void checkVersion() {
		// onPageFinished calls this after every page, but isCheck limits the check to once per
		// HomeAct instance. Because the flag is set before the request, a failed request is not
		// retried.
		if (isCheck) {
			return;
		}
		isCheck=true;
		// 判断有无新版本
		String update_url = "http://m.portal-a.example/api/about/update";
		if (AppContext.isDebug) {
			update_url = "http://m.portal-a.example/api/about/update?is_test=1";

		}
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(update_url, null, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (!TextUtils.isEmpty(t)) {
					try {
						JSONObject object = new JSONObject(t);
						// Compares the server's "v" with the installed versionCode. For example,
						// installed 12 with v=13 shows the dialog, while v=12 or a missing "v"
						// (optInt gives 0) does nothing. downLoadUrl is kept in a field so the
						// confirm callback can read it.
						int versioncode = object.optInt("v");
						if (ApkInfoUtils.getVersionCode(getApplicationContext()) < versioncode) {
							downLoadUrl = object.optString("url");
							CommonDialogFragment dialogFragment = CommonDialogFragment
									.getInstance("提示", "检测到有新版本，是否要更新？",
											new CommonDialogFragment.DialogClickListener() {
												@Override
												public void confim() {
													ApkDownLoader downLoader = new ApkDownLoader(
															getApplicationContext(),
															downLoadUrl, "链农", 285079);
													downLoader.startDownload();
												}

												// Cancel has an empty body, and isCheck is already
												// true, so declining is not followed by another
												// offer from this instance.
												@Override
												public void cancel() {
												}
											});
							dialogFragment.show(getSupportFragmentManager(),
									"liannong");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}
	private class PortalWebChromeClient extends WebChromeClient { 
		@Override
		public void onProgressChanged(WebView view, int newProgress) { 
			super.onProgressChanged(view, newProgress);
			progressText.setText(newProgress+"%");
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title); 
		}
	}
	 /**
	  * Each cycle sleeps 1000*60*60*6 = 21,600,000 ms (six hours) and then requests a home-page
	  * reload; the loop ends only when the thread is interrupted.
	  */
	 class RefreshTask extends AsyncTask<String,String,String>{
		 @Override
		protected String doInBackground(String... params) {
			try {
				while(true){
				    Thread.sleep(1000*60*60*6);
				    onProgressUpdate("");
				}
			} catch (InterruptedException e) { 
				e.printStackTrace();
			}
			return null;
		}
		 @Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values); 
			loadUrl();
		} }
	private class PortalWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Same rules as ChildWebViewAct: tel: URLs go to the dialer, other URLs load in place
			// and are logged, and returning true keeps every navigation inside this WebView.
			if (!TextUtils.isEmpty(url)) {
				if (url.startsWith("tel:")) {  
					Intent skip_intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));  
					startActivity(skip_intent);
				}else{ 
					Logger.v("farmlink  url : "+url);
					view.loadUrl(url);
				}
				 
			}
			return true;
		}  
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every page load, not only the first. The overlay hide is scheduled again
			// each time, while checkVersion returns early after its first call.
			removeLoading();
			checkVersion();
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		} 
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			
		}  
	}	
}
