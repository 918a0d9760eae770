/*
 * Base callback for FinalHttp requests with empty default hooks, so a subclass overrides only the
 * events it needs.
 */
package com.ralsanex.library.http;

/**
 * 请求的回调，都在主线程执行
 */
public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	/** count：总长度（未知时为 -1），current：已读取的长度 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
