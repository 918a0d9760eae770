/*
 * Object exposed to HomeAct's WebView under the name "android". Page scripts use it to open a
 * ChildWebViewAct with a URL, title and button text, or to show a toast; work that touches
 * activities is posted to the main thread through mHandler.
 */
package com.lw.farmlink;

import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lw.farmlink.act.ChildWebViewAct;
import com.lw.farmlink.act.HomeAct;

public class InitInterface {
   HomeAct mContext;
   public  InitInterface(HomeAct context) {
	mContext=context;
}
	@JavascriptInterface
    public void android_init(final String url,final String title,final String text) {  
        //	运行在UI线程  
	    mHandler.post(new Runnable() {  
            public void run() {  
            	Intent intent=new Intent(mContext,ChildWebViewAct.class);
            	intent.putExtra("url", url);
            	intent.putExtra("title", title);
            	intent.putExtra("text", text);
            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	mContext.startActivity(intent);
            	// After launching the child screen, the home page is reloaded through the static
            	// HomeAct instance.
            	HomeAct.getInstance().onReload();
            }  
        });  
    } 
    
    @JavascriptInterface
    public void showMsg(String msg) {
    	Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Field initialisers run in the constructor, which HomeAct.onCreate calls on the main thread,
     * so this Handler posts to the main looper.
     */
    Handler mHandler=new Handler();
}
