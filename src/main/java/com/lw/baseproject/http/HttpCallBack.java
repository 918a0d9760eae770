/*
 * Callback contract through which HttpClent delivers parsed results, failures and completion.
 */
package com.lw.baseproject.http;

public abstract  interface HttpCallBack<M> {
	
	public void onSuccess(M t,Object... objects);
	
	public void onFinish();
	
	public void onFailure(Throwable t, String strMsg);
}
