/*
 * Base screen for the app's activities: it loads a layout with a title bar and a root
 * RelativeLayout, and sends title bar button clicks to hook methods that subclasses override.
 * Subclass content is added under the title bar, and centred overlays such as a loading view or a
 * no-data tip are stacked on top in the same root. The loading view and the dialogIsShowing and
 * cancel flags are shared with onKeyDown, so back closes a cancellable loading view instead of
 * leaving. Subclasses must call super.onCreate before any add, title or dialog method, since these
 * use rootLayout and titleBar.
 */
package com.lw.farmlink.act.base;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsanex.library.LibViewFinder;
import com.lw.farmlink.R;

/**
 * 所有activity的基类。<br>
 */
public class BaseActivity extends FragmentActivity{
	protected BaseActivity mContext;
	protected RelativeLayout rootLayout = null;
	LinearLayout netWorkErrlayout = null;
	protected LinearLayout loaddingDialog = null;
	protected View nodaTipDialog = null;
	public RelativeLayout titleBar = null;
	public TextView btnLeft,btnRight1,btnRight2;
	/**
	 * Both describe the loading view now showing; cancel starts true and is replaced by each
	 * showLoadingDialog call.
	 */
	protected boolean dialogIsShowing,cancel=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The content view must be set before the lookups below, or they would return null.
		setContentView(R.layout.act_base);
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);// 根布局
		titleBar = (RelativeLayout) findViewById(R.id.titleBar);// 标题栏
		//标题栏控件
		btnLeft = (TextView) findViewById(R.id.btnLeft);
		btnRight1 = (TextView) findViewById(R.id.btnRight1);
		btnRight2 = (TextView) findViewById(R.id.btnRight2);
		//标题栏的点击事件
		btnLeft.setOnClickListener(titleBarClickListener);
		btnRight1.setOnClickListener(titleBarClickListener);
		btnRight2.setOnClickListener(titleBarClickListener);
	}
	//标题栏的点击事件
	private View.OnClickListener titleBarClickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnLeft:
				btnLeftClick();
				break;
			case R.id.btnRight2:
				btnright2Click();
				break;
			case R.id.btnRight1:
				btnright1Click();
				break;
			}
			
		}
	};
	/**标题栏控件设置图片*/
	protected void setButtonIcon(TextView button,int resouceId){
		if(button !=null){
			// The icon goes on the left and the text is cleared, so only the image shows; a null
			// button is ignored.
			Drawable drawable =getResources().getDrawable(resouceId);
			button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			button.setText(null);
		}
	}
	/**标题栏控件设置文字*/
	protected void setButtonText(TextView button,String text){
		if(button !=null){
			// Removes any icon so that only the text shows.
			button.setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
			button.setText(text);
		}
	}
	/**隐藏标题栏*/
	protected void hideTitleBar(){
		titleBar.setVisibility(View.GONE);
	}
	/**
	 * 在父布局中添加view<br>
	 * @param view
	 *            子view
	 **/
	protected void addView(View view) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The view fills the root but starts below the title bar.
		layoutParams.addRule(RelativeLayout.BELOW, R.id.titleBar);
		rootLayout.addView(view, layoutParams);
		// Runs after the view is attached; CropImageAct reads its @ViewAnno field right after
		// calling addView, so the binding must happen here.
		LibViewFinder.findView(this);
	}

	protected void addView(View view, LayoutParams layoutParams) {
		// The rule is added to the caller's own params object, which is changed in place.
		layoutParams.addRule(RelativeLayout.BELOW, R.id.titleBar);
		rootLayout.addView(view, layoutParams);
		LibViewFinder.findView(this);
	}

	/**
	 * Unlike addView, no BELOW rule is added, so the view covers the title bar too.
	 */
	public  void addFullScreenView(View view){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.addView(view, layoutParams);
		LibViewFinder.findView(this);
	}

	public void removeView(View view){
		rootLayout.removeView(view);
	}

	/**
	 * 在父布局中添加view<br>
	 * @param layoutId
	 *            id
	 **/
	protected void addView(int layoutId) {
		View view = View.inflate(this, layoutId, null);
		addView(view);
	}

	/**
	 * 标题,在标题栏中加入TextView
	 * 
	 * <br>
	 * 覆盖Activity的setTitle方法,不兼容以前的onTitleChanged机制
	 * 
	 * @param title
	 *            标题
	 **/
	@SuppressLint("ResourceAsColor")
	public void setTitle(CharSequence title) {
		// The tag lets repeated calls find and reuse one title TextView instead of adding a new
		// one each time.
		String tag ="title";
		TextView tv = (TextView) titleBar.findViewWithTag(tag);
		if (tv == null) {// 第一次创建tv
			tv = new TextView(this.getApplicationContext());
			tv.setTag(tag);
			tv.setTextSize(17); // 设置textView尺寸
			tv.setTextColor(getResources().getColor(android.R.color.white));
			tv.setGravity(Gravity.CENTER);
			LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleBar.addView(tv, layoutParams);
		}
		tv.setText(title);
	}

	/**
	 * 标题,在标题栏中加入TextView
	 * 
	 * <br>
	 * 覆盖Activity的setTitle方法,不兼容以前的onTitleChanged机制
	 * 
	 * @param title
	 *            标题
	 **/
	public void setTitle(int title) {
		setTitle(getText(title));
	}

	/**
	 * 标题,在标题栏中加入自定义view
	 * <br>
	 * */
	protected void setTitle(View view) {
		// Each call adds another view centred between the left button and the second right button;
		// earlier views are not removed.
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.btnLeft);
		layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.btnRight2);
		titleBar.addView(view, layoutParams);
	}

	/**
	 * 标题,在标题栏中加入自定义view
	 * <br>
	 * */
	protected void setTitle(View view,LayoutParams layoutParams) {
		titleBar.addView(view, layoutParams);
	}
	/**
	 * 显示一个带文字和加载的对话框
	 * */
	public void showLoadingDialog() {
		showLoadingDialog(true);
	}

	/**
	 * 显示一个带文字和加载的对话框
	 * */
	public void showLoadingDialog(boolean cancle) {
		// Closing first keeps at most one loading view attached; the cancel flag stored here
		// decides whether back can close it.
		closeLoadingDialog();
		loaddingDialog = (LinearLayout) View.inflate(
				this.getApplicationContext(), R.layout.loading_dialog, null);
		addViewInCenter(loaddingDialog);
		dialogIsShowing = true;
		cancel = cancle;
	}
	/**
	 * This does not call LibViewFinder, unlike the addView methods.
	 */
	public void addViewInCenter(View view){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(view, layoutParams);
	}
	/**
	 * 显示一个带文字和加载的对话框
	 * */
	public void showLoadingDialog(String loadText) {
		showLoadingDialog(loadText,true);
	}

	/**
	 * 显示一个带文字和加载的对话框
	 * */
	public void showLoadingDialog(String loadText,boolean cancel) {
		// Same steps as showLoadingDialog(boolean), plus the text in loading_text; the view is
		// placed in the centre here directly.
		closeLoadingDialog();
		loaddingDialog = (LinearLayout) View.inflate(
				this.getApplicationContext(), R.layout.loading_dialog, null);
		TextView loadTextView = (TextView) loaddingDialog
				.findViewById(R.id.loading_text);
		loadTextView.setText(loadText);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(loaddingDialog, layoutParams);
		dialogIsShowing = true;
		// this.cancel is needed because the parameter hides the field.
		this.cancel =cancel;
	}

	/**
	 * 关闭正在加载对话框
	 * */
	public void closeLoadingDialog() {
		// When nothing is showing, the field is null and the calls below only reset the state.
		if (loaddingDialog != null)
			loaddingDialog.setVisibility(View.GONE);
		rootLayout.removeView(loaddingDialog);
		loaddingDialog = null;
		dialogIsShowing = false;
	}

	/**
	 * 显示无数据对话框
	 * */
	public void showNoDataTipDialog(String title,String info) {
		// Only the first call builds and shows the tip; while it is shown, later calls are ignored
		// even with different text, until closeNoDataTipDialog sets the field back to null.
		if(nodaTipDialog == null){
			nodaTipDialog = View.inflate(getApplicationContext(), R.layout.dialog_nodata_tipview, null);
			TextView titleView = (TextView)nodaTipDialog.findViewById(R.id.title);
			TextView infoView = (TextView)nodaTipDialog.findViewById(R.id.info);
			// An empty title or info keeps the layout's own default text.
			if(!TextUtils.isEmpty(title)){
				titleView.setText(title);
			}
			if(!TextUtils.isEmpty(info)){
				infoView.setText(info);
			}
			addViewInCenter(nodaTipDialog);
		}
	}

	/**
	 * 关闭无数据对话框
	 * */
	public void closeNoDataTipDialog() {
		if (nodaTipDialog != null)
			nodaTipDialog.setVisibility(View.GONE);
		rootLayout.removeView(nodaTipDialog);
		nodaTipDialog = null;
	}

	public void showToast(String info){
		// Uses the application context so the toast does not hold this activity.
		Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG).show();
	}
	public void showToast(int resId){
		Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_LONG).show();
	}
	/**
	 * 重试
	 * */
	public void retry(String key) {

	}

	/**
	 * By default the left button closes the screen; the two right-button hooks do nothing until
	 * overridden.
	 */
	protected void btnLeftClick(){
		finish();
	}
	protected void btnright1Click(){

	}
	protected void btnright2Click(){

	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    //是否触发按键为back键
		  if(keyCode == KeyEvent.KEYCODE_BACK && dialogIsShowing && cancel){
			  closeLoadingDialog();
			  return true;
		  }
		  return super.onKeyDown(keyCode, event);

		 }
}
