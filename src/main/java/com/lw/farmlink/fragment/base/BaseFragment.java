/*
 * Base for fragments built on one RelativeLayout shell inflated from fragment_base, which holds a
 * ViewStub for an optional title bar. Subclasses add their content through addView, which places
 * it below the stub. initView runs once the activity exists, after onCreateView has returned the
 * shell. Call showTitleBarVisible before either setTitle overload, because both use the title bar
 * that it inflates. onShow and onHide are empty hooks.
 */
package com.lw.farmlink.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ralsanex.library.LibViewFinder;
import com.lw.farmlink.R;
import com.lw.farmlink.act.base.BaseActivity;

public abstract class BaseFragment extends Fragment
{
	/**
	 * btnRight1 and btnRight2 are only filled by showTitleBarVisible; titleView is not assigned in
	 * this class.
	 */
	protected TextView btnRight2 , btnRight1,titleView ;

	/**
	 * Stays null until showTitleBarVisible inflates the stub.
	 */
	RelativeLayout titlebar;

	protected BaseActivity activity;
	
	/**
	 * Called from onActivityCreated, so getView() already returns the shell and addView can be
	 * used here.
	 */
	abstract public void initView();


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The root must be a RelativeLayout, because every addView casts getView() to one;
		// attachToRoot is false since the fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_base,container,false);
		return view;
	}

	public void onShow()
	{

	}

	public void onHide()
	{

	}

	public void addView(int res)
	{
		// Inflated with a null root, so the layout params of the XML root are dropped and
		// addView(View) supplies its own.
		addView(View.inflate(getParentActivity(),res , null));
	}


	public void addView(int res, LayoutParams layoutParams)
	{
		addView(View.inflate(getParentActivity(),res ,null), layoutParams);
	}

	public void addView(View v)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	     params.addRule(RelativeLayout.BELOW, R.id.viewStub);
	     RelativeLayout parent = (RelativeLayout) getView();
	     // Each call uses the same BELOW rule, so two added views sit at the same position and
	     // overlap rather than stacking.
	     parent.addView(v, params);
	     LibViewFinder.findView(this);
	}

	public void addView( View v , LayoutParams layoutParams )
	{
		RelativeLayout parent = (RelativeLayout) getView();
		// A null argument falls back to the same match-parent/wrap-content, below-the-stub params
		// as addView(View).
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.viewStub);
		}
		parent.addView(v,layoutParams);
		LibViewFinder.findView(this);
	}

	public void showToast(String info) 
	{
		// Needs an attached fragment, because getParentActivity supplies the toast target.
		getParentActivity().showToast(info);
	}
	
	public void showToast(int resId)
	{
		getParentActivity().showToast(resId);
	}

	public void showTitleBarVisible()
	{
		// A ViewStub inflates only once and is then removed from the hierarchy, so a second call
		// finds no stub.
		ViewStub stub = (ViewStub) getView().findViewById(R.id.viewStub);
		titlebar = (RelativeLayout)stub.inflate();
		btnRight1 = (TextView) titlebar.findViewById(R.id.btnRight1);
		btnRight2 = (TextView) titlebar.findViewById(R.id.btnRight2);
	}


	protected void setTitle(View titleView)
	{
		// Centred, but kept between btnLeft and btnRight2 so a wide title does not cover the
		// buttons.
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.btnLeft);
		layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.btnRight2);
		titlebar.addView(titleView,layoutParams);
	}
	
	public void setTitle( CharSequence charSequence )
	{
		// The tag lookup makes repeated calls reuse one TextView; only the first call creates it,
		// centred in the bar at 17sp white text.
		String tag = "title";
		TextView textView = (TextView) titlebar.findViewWithTag(tag);
		if (textView == null) {
			textView = new TextView(getParentActivity().getApplicationContext());
			textView.setTag(tag);
			textView.setTextSize(17);
			textView.setTextColor(getResources().getColor(android.R.color.white));
			textView.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			titlebar.addView(textView,layoutParams);
		}
		textView.setText(charSequence);
	}
	
	/**
	 * Supplies the activity used for inflation, toasts and contexts in every helper above.
	 */
	abstract public BaseActivity getParentActivity();
}
