/*
 * Secondary WebView screen opened by a page script with "url", "title" and "text" extras. It
 * exposes JsObject as "android" so the page can toggle the title bar, close the loading dialog,
 * reload the home page or open further child screens. It also registers with ActManager so that
 * android_home can close every registered screen at once.
 */
package com.lw.farmlink.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ralsanex.library.util.Logger;
import com.lw.farmlink.R;
import com.lw.farmlink.utils.ActManager;

public class ChildWebViewAct extends WebViewActivity implements ActManager.OnFinishListener{
	String url=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		String title=intent.getStringExtra("title");
		setTitle(title);
		String btnText=intent.getStringExtra("text"); 
		// With no "text" extra the right button shows the btn_more icon instead of a label; in
		// both cases it is then made visible.
		if (TextUtils.isEmpty(btnText)) {
			btnRight1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_more), null, null, null); 
		}else{
			btnRight1.setText(btnText);
		}
		btnRight1.setVisibility(View.VISIBLE);
		webView.setWebViewClient(new PortalWebViewClient());   
		// Kept in a field because reload(), onResume() and JsObject.refresh() all reload this same
		// address.
		url=intent.getStringExtra("url");
		JsObject object=new JsObject(); 
		Logger.v("farmlink  url : "+url);
		webView.getSettings().setJavaScriptEnabled(true);
		// Uses the same name as the home screen's bridge, so a page script can call
		// android.android_init in either screen.
		webView.addJavascriptInterface(object, "android");
		loadUrl(url);
		// ActManager.callAllFinish(), triggered from any screen's android_home, reaches this
		// screen through onFinish().
		ActManager.getInstance().addListener(this);
		// The dialog is closed when any page finishes loading or when the page calls stopload().
		showLoadingDialog();
	}
	public void reload(){
		loadUrl(url);
	}
    @Override
    protected void initView() {
    	super.initView();
    }
   
    @Override
    protected void btnright1Click() {
    	// The button's action is left to the page, which must define android_onclick().
    	webView.loadUrl("javascript:android_onclick()");
    }
	@Override
	protected void onResume() {
		super.onResume();
		// This runs after onCreate and on every return to the foreground, so the page is reloaded
		// each time the screen becomes visible again.
		loadUrl(url);
		Logger.e("onRestart");
	}
    @Override
    protected void btnLeftClick() {
    	super.btnLeftClick();
    	overridePendingTransition(R.anim.left_in, R.anim.right_out);
    	webView.loadUrl("javascript:appReturnPrev()");
    }
	@Override
	public void onFinish() {
		finish();
	}
	@SuppressLint("NewApi")
	final class JsObject { 
		@JavascriptInterface
        public void refreshHomePage() {  
		    mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (HomeAct.getInstance() != null)
						HomeAct.getInstance().loadUrl();
				}
			});
        }  
		@JavascriptInterface
        public void stopload() {  
			Logger.e("stopload");
		    mHandler.post(new Runnable() {
				@Override
				public void run() {
					closeLoadingDialog();
				}
			});
        }  
		@JavascriptInterface
		public void hideTitle(){
		    mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Besides hiding the bar, mRootView is pinned to the parent top so the content
					// takes the freed space; showTitle reverses both steps.
					titleBar.setVisibility(View.GONE);
					RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)mRootView.getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					mRootView.setLayoutParams(params);
				}
			});
		}
		 @JavascriptInterface
		 public void showTitle(){
		    mHandler.post(new Runnable() {
				@Override
				public void run() {
					titleBar.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)mRootView.getLayoutParams();
					params.addRule(RelativeLayout.BELOW,R.id.titleBar);
					// Passing 0 removes the ALIGN_PARENT_TOP rule that hideTitle added, so the
					// BELOW titleBar rule takes effect again.
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
					mRootView.setLayoutParams(params);
				}
			});
	     }
		 @JavascriptInterface
		 public void refresh(){
		    mHandler.post(new Runnable() {
				@Override
				public void run() {
					loadUrl(url);
				}
			});
	     }
		 @JavascriptInterface
	    public void android_init(final String url,final String title,final String text) {  
	        //	运行在UI线程  
		    mHandler.post(new Runnable() {  
	            public void run() {  
	            	Logger.e("android_init");
	            	Intent intent=new Intent(mContext,ChildWebViewAct.class);
	            	intent.putExtra("url", url);
	            	intent.putExtra("title", title);
	            	intent.putExtra("text", text);
	            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	mContext.startActivity(intent);
	            	reload();
	            }  
	        });  
	    } 
		 @JavascriptInterface
	    public void android_reload() {  
		     Logger.e("android_reload");
	        //	运行在UI线程  
		    mHandler.post(new Runnable() {  
	            public void run() {  
	            	if (HomeAct.getInstance() != null)
	            		HomeAct.getInstance().onReload();
	            }  
	        });  
	    }
		 @JavascriptInterface
		    public void android_home() {  
			 Logger.e("android_home");
			    //  运行在UI线程  
			    mHandler.post(new Runnable() {  
		            public void run() {  
		            	// Calls onFinish on every listener registered with ActManager, so each
		            	// ChildWebViewAct added in onCreate finishes.
		            	ActManager.getInstance().callAllFinish();
		            }  
		        });  
		    } 
     }  
	Handler mHandler=new Handler();
	private class PortalWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is handled here and true is returned, so links never leave this
			// WebView. tel: URLs open the dialer with the number filled in, everything else loads
			// in place, and an empty URL is ignored.
			if (!TextUtils.isEmpty(url)) {
				if (url.startsWith("tel:")) {
					Intent skip_intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					startActivity(skip_intent);
				}else{
					view.loadUrl(url);
				} 
				}
    		return true;
    	}   
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Closes the loading dialog shown in onCreate as soon as any page load completes.
			closeLoadingDialog();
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
