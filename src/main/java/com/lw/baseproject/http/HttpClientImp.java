/*
 * Holds the state of one request (server URL, path, AjaxParams and callback) and sends it through
 * FinalHttp with a shared AjaxCallBack. Subclasses build mParams in creatParams and turn response
 * text into results in success. Empty bodies and network errors go straight to the HttpCallBack;
 * only a non-empty body reaches success. The handler of the latest request is kept so stop can
 * cancel it.
 */
package com.lw.baseproject.http;

import android.text.TextUtils;
import android.util.Log;

import com.ralsanex.library.http.AjaxCallBack;
import com.ralsanex.library.http.AjaxParams;
import com.ralsanex.library.http.FinalHttp;
import com.ralsanex.library.http.HttpHandler;
import com.lw.farmlink.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public abstract class HttpClientImp<M>
{
	protected boolean isGetAuth = true;
	protected HttpCallBack<M> callBack = null;
	protected String urlPath;
	protected String urlServer;
	protected Class<?>[] classes = null;
	public AjaxParams mParams = null;
	protected FinalHttp mHttp = new FinalHttp();
	protected Class<?> genericClass;
	/**
	 * Only the most recently sent request is kept, so stop cancels just that one.
	 */
	HttpHandler<?> handler = null;

	public HttpClientImp()
	{
		// Runs before any subclass field initializer or constructor body, so overrides must not
		// depend on subclass state.
		creatParams();
	}

	String logTag;

	public void setLogTag(String logTag)
	{
		this.logTag = logTag;
	}

	protected AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>()
	{

		@Override
		public void onSuccess(String t)
		{
			if (!TextUtils.isEmpty(logTag))
			{
				/** 线版时 测试返回数据 */
				Log.e(logTag, t);
			}
			// An empty body is reported as a failure wrapping a NullPointerException; onFinish is
			// not called on this path.
			if (TextUtils.isEmpty(t))
			{
				if (callBack != null)
					callBack.onFailure(new NullPointerException("没有请求到数据"), "没有请求到数据");
			} else
				success(t);
		}

		@Override
		public void onFailure(Throwable t, String strMsg)
		{
			// The library's message is only logged. The callback gets a fixed network-error text,
			// then onFinish.
			Log.e(logTag, "onFailure  " + strMsg);
			if (callBack != null)
			{
				callBack.onFailure(t, "网络异常，请检查网络连接。");
				callBack.onFinish();
			}
		}

	};

	public abstract void success(String json);

	protected abstract void creatParams();

	public abstract String creatToken();

	public void sendPostRequest()
	{
		handler = mHttp.post(urlServer + urlPath, mParams, ajaxCallBack);
		/** 真版隐藏 测试网址打印 */
		if (AppContext.isPrintLog && !TextUtils.isEmpty(logTag))
			Log.e(logTag, urlServer + urlPath + "?" + mParams.toString());
	}

	public void setHttpCallBack(HttpCallBack<M> httpCallBack)
	{
		this.callBack = httpCallBack;
	}

	public void addParam(String key, String value)
	{
		// Parameters are dropped without notice when creatParams left mParams null.
		if (mParams != null)
			mParams.put(key, value);
	}

	public void addParam(String key, int value)
	{
		if (mParams != null)
			mParams.put(key, String.valueOf(value));
	}

	public void addParam(String key, InputStream value)
	{
		if (mParams != null)
			mParams.put(key, value);
	}

	public void addParam(String key, File file)
	{
		if (mParams != null)
			try
			{
				// A missing file is logged and the parameter left out instead of failing the
				// request.
				mParams.put(key, file);
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
	}

	public void removeParam(String key)
	{
		if (mParams != null)
			mParams.remove(key);
	}

	public void sendGetRequest()
	{
		// Uses "&" when the server or path already holds a query, e.g. path "list?type=1" gives
		// "list?type=1&" followed by the parameters.
		if (urlServer.contains("?") || urlPath.contains("?"))
			handler = mHttp.get(urlServer + urlPath + "&", mParams, ajaxCallBack);
		else
			handler = mHttp.get(urlServer + urlPath + "?", mParams, ajaxCallBack);
		// Unlike POST, GET logs its URL regardless of AppContext.isPrintLog.
		if (urlServer.contains("?") || urlPath.contains("?"))
			Log.e(logTag, urlServer + urlPath + "&" + mParams.toString());
		else
			Log.e(logTag, urlServer + urlPath + "?" + mParams.toString());
	}

	public void stop()
	{
		if (handler != null)
			handler.stop();
	}

	public void setUrlServer(String serverIP)
	{
		this.urlServer = serverIP;
	}

	public void setUrlPath(String urlPath)
	{
		this.urlPath = urlPath;
	}
}
