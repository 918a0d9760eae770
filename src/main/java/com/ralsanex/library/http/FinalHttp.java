/*
 * Runs each request as an HttpHandler on the AsyncTask thread pool, so several requests can run at
 * once. It returns the handler so the caller can stop it. post always sends a body, and download
 * writes the reply to the given path.
 */
package com.ralsanex.library.http;

import android.os.AsyncTask;

import java.io.File;

/**
 * 基于 HttpURLConnection 的异步 http 请求，回调在主线程
 */
public class FinalHttp {
	/** url 由调用者以 "?" 或 "&amp;" 结尾时，参数接在其后 */
	public HttpHandler<String> get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		return start(new HttpHandler<String>(params == null ? url : url + params.toString(), null, null, callBack));
	}

	public HttpHandler<String> post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		// A null params becomes an empty one, so the handler still sees a body and uses POST.
		return start(new HttpHandler<String>(url, params == null ? new AjaxParams() : params, null, callBack));
	}

	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		return start(new HttpHandler<File>(url, null, target, callBack));
	}

	private <T> HttpHandler<T> start(HttpHandler<T> handler) {
		handler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return handler;
	}
}
