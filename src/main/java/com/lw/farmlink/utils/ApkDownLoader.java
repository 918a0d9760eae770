/*
 * Downloads a file from url into the external cache directory, shows its progress in a
 * notification and then opens the package installer. The constructor builds the notification from
 * the updatelayout RemoteViews, with a tap intent back to HomeAct. startDownload posts the
 * notification and starts the download only when an SD card exists. The callback updates that same
 * notifyId as bytes arrive, and cancels the notification on success or failure.
 */
package com.lw.farmlink.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralsanex.library.http.AjaxCallBack;
import com.ralsanex.library.http.FinalHttp;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ralsanex.library.util.FileUtils;
import com.ralsanex.library.util.Logger;
import com.lw.farmlink.R;
import com.lw.farmlink.act.HomeAct;

import java.io.File;

public class ApkDownLoader
{
	FinalHttp finalHttp;
	NotificationManager notificationManager = null;
	Notification notification = null;
	String url = null;
	/**
	 * The constructor always overwrites this default.
	 */
	int notifyId = 57;
	Context mContext = null;
	String apkName ;
	public ApkDownLoader(Context context , String url , String apkName, int notifyId)
	{
		this.notifyId = notifyId;
		this.url = url;
		this.apkName = apkName;
		mContext = context;
		finalHttp = new FinalHttp();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.ic_launcher, apkName+"开始下载", System.currentTimeMillis());
	    notification.contentView = new RemoteViews(mContext.getPackageName(),R.layout.updatelayout);  
		Intent intent = new Intent(context,HomeAct.class);
		// Tapping the notification brings an existing HomeAct forward instead of stacking a new
		// one.
		intent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP |Intent. FLAG_ACTIVITY_SINGLE_TOP);
	    // notifyId doubles as the request code, so downloads with different ids get separate
	    // PendingIntents.
	    PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    notification.contentIntent = contentIntent;
	}
	
	
	
	
	AjaxCallBack<File> downLoadCallBack = new AjaxCallBack<File>() {
		
		@Override
		public void onStart() {
			super.onStart();
			// A fresh RemoteViews on each start, so the progress of an earlier run does not carry
			// over.
			notification.contentView = new RemoteViews(mContext.getPackageName(),R.layout.updatelayout); 
			notification.contentView.setProgressBar(R.id.pb, 100, 0,false);//通知栏的进度条是通过RemoteViews实现的,没有此行代码就看不到通知栏上的进度条
			notification.contentView.setTextViewText(R.id.tv, apkName+"  已下载0%");//这一行代码是用于下载进度的显示
			notificationManager.notify(ApkDownLoader.this.notifyId, notification);
		}
		
		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);
			// The fraction of bytes received; for example, count 2,000,000 and current 500,000
			// give 0.25, shown as 25%.
			float progress = current*1.0f/count;
			notification.contentView.setTextViewText(R.id.tv, apkName+"  已下载"+(int)(progress*100)+"%");
			notification.contentView.setProgressBar(R.id.pb, 100, (int)(progress*100), false);  
			notificationManager.notify(ApkDownLoader.this.notifyId, notification); 
		}
		
		@Override
		public void onSuccess(File t) 
		{
			super.onSuccess(t);
			// A null file skips the install, but the notification is still cancelled.
			if (t != null)
			{
				installApk(t);
			}
			notificationManager.cancel(ApkDownLoader.this.notifyId);
		}

		@Override
		public void onFailure(Throwable t, String strMsg)
		{
			Logger.e("更新失败,请检查您的网络环境！");
			super.onFailure(t, strMsg);
			notificationManager.cancel(ApkDownLoader.this.notifyId);
			Toast.makeText( mContext ,  "下载"+apkName+"失败："+( TextUtils.isEmpty(strMsg)?"":strMsg) , Toast.LENGTH_SHORT ).show();
		}
	};
	
	public void startDownload() 
	{
		// Posted before the SD card check, which is why the else branch has to cancel it.
		notificationManager.notify(notifyId, notification); 
		if (FileUtils.isSDCardExist()) 
		{
			// Keeps the url's last path segment with its leading slash; for example, ".../app.apk"
			// becomes "<cache dir>/app.apk".
			String path = StorageUtils.getCacheDirectory(mContext, true).getAbsolutePath() + url.substring( url.lastIndexOf("/") );
			Logger.e("path=" + path);
			finalHttp.download(url, path , downLoadCallBack);
		}
		else
		{
			notificationManager.cancel(notifyId);
			Toast.makeText(mContext, "请插入内存卡，才能下载最新的应用程序。", Toast.LENGTH_LONG).show();
		}
	}
	
	
	private void installApk(File file) 
	{
		if ( file.exists() ) 
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://"+file.toString()), "application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}
	
	
	
}
