/*
 * A ProgressBar that passes the platform's horizontal style as its default style attribute, so
 * layouts do not need to set that style.
 */
package com.lw.farmlink.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 网页加载的横向进度条
 */
public class WebViewProgressBar extends ProgressBar {
	public WebViewProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
