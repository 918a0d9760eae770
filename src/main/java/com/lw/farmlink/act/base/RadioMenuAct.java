/*
 * Main screen that switches fragments with a row of radio buttons. initMenu builds one button per
 * entry of an ordered map and shows the first entry's fragment at once; onCheckedChanged creates
 * other fragments on their first selection, keeps them in maps, and shows the checked one while
 * hiding the rest. Each fragment is told through onShow or onHide, and an optional listener gets
 * every new selection. initMenu must run after onCreate, because it fills menuGroup.
 */
package com.lw.farmlink.act.base;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralsanex.library.anonotation.ViewAnno;
import com.lw.farmlink.R;
import com.lw.farmlink.fragment.base.BaseFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 主界面菜单切换
 */
public class RadioMenuAct extends CameraAct implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Maps each button id to the fragment already created for it; an entry is added only when its
	 * fragment is first built.
	 */
	HashMap<Integer, BaseFragment> maps = new HashMap<Integer, BaseFragment>();
	@ViewAnno
	public RadioGroup menuGroup;
	@ViewAnno(id = R.id.fragment_contener)
	public FrameLayout fragmentContener;
	/**
	 * Insertion order decides the order of the buttons and which entry is selected at start.
	 */
	@SuppressLint("UseSparseArrays")
	LinkedHashMap<Integer, MenuEmnu> menuEmnuMap = new LinkedHashMap<Integer, MenuEmnu>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(R.layout.act_radiomenu);
		// The title bar is hidden, and so is its left button.
		this.hideTitleBar();
		btnLeft.setVisibility(View.GONE);
	}

	public void selecedById(int radioId) {
		// Fires onCheckedChanged only after initMenu has registered the listener.
		this.menuGroup.check(radioId);
	}

	protected void initMenu(LinkedHashMap<Integer, MenuEmnu> menuEmnuMap)
			throws Exception {
		// The caller's map is kept as is, so later changes to it change how ids resolve.
		this.menuEmnuMap = menuEmnuMap;
		Iterator<Integer> iter = menuEmnuMap.keySet().iterator();
		int i = 0;
		int selectedId = -1;
		while (iter.hasNext()) {
			int id = iter.next();
			MenuEmnu menuEmnu = menuEmnuMap.get(id);
			// Only the first entry's fragment is built here; with ids 1, 2, 3, only id 1's
			// fragment exists until 2 or 3 is checked.
			if (i == 0) {
				// newInstance needs a public no-argument constructor; any failure leaves initMenu
				// through its throws clause.
				BaseFragment entity = (BaseFragment) menuEmnu.fragmentClass
						.newInstance();
				showFragment(entity);
				// Called directly because the change listener is not registered yet.
				entity.onShow();
				maps.put(id, entity);
				selectedId = id;
				i++;
			}
			RadioButton butn = creatRadioButton(id, menuEmnu);
			fixRadioButton(butn);
			menuGroup.addView(butn);
		}
		if (selectedId != -1) {
			// Checking before the listener is set keeps this first selection from running
			// onCheckedChanged a second time.
			menuGroup.check(selectedId);
		}
		menuGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Empty hook that lets subclasses adjust each button before it is added.
	 */
	protected void fixRadioButton(RadioButton butn) {

	}

	private void showFragment(BaseFragment entity) {
		if (entity != null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(R.id.fragment_contener, entity);
			fragmentTransaction.commit();
		}
	}

	// 可以由外部传入的菜单类
	public class MenuEmnu {
		public String title;// 文字标题
		public Class<?> fragmentClass;// fragment类型
		public int backgroudColor;// 背景颜色
		public int backgroundRes;// 背景资源
		public int drawableRes;// 图片资源

	}

	public RadioButton creatRadioButton(int buttonId, MenuEmnu menuEmnu) {
		RadioButton butn = ((RadioButton) View
				.inflate(getApplicationContext(), R.layout.item_radiobutton,
						null).findViewById(R.id.radiobutton));
		// drawableRes must be a valid resource; the image sits above the text.
		Drawable drawable = getResources().getDrawable(menuEmnu.drawableRes);
		butn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		// A value of zero means unset, so backgroundRes wins over the colour, and a colour of 0 is
		// never applied.
		if (menuEmnu.backgroundRes != 0) {
			butn.setBackgroundResource(menuEmnu.backgroundRes);
		} else if (menuEmnu.backgroudColor != 0) {
			butn.setBackgroundColor(menuEmnu.backgroudColor);
		}
		if (!TextUtils.isEmpty(menuEmnu.title)) {
			butn.setTextSize(13);
			butn.setText(menuEmnu.title);
		}
		// Weight 1 on every button makes them share the group's space evenly.
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
		butn.setLayoutParams(layoutParams);
		// The button id is the map key, so check() and onCheckedChanged map straight back to menu
		// entries.
		butn.setId(buttonId);
		return butn;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		BaseFragment entity = maps.get(checkedId);
		try {
			// An id with no menu entry throws here, is only logged, and the listener below still
			// gets the change.
			if (entity == null) {
				entity = (BaseFragment) menuEmnuMap.get(checkedId).fragmentClass
						.newInstance();
				maps.put(checkedId, entity);
				showFragment(entity);
			}
			// Each fragment gets its own transaction: the checked one is shown and gets onShow,
			// and every other one is hidden and gets onHide.
			Iterator<Integer> iter = maps.keySet().iterator();
			while (iter.hasNext()) {
				int i = iter.next();
				if (checkedId == i) {
					this.getSupportFragmentManager().beginTransaction()
							.show(maps.get(i)).commit();
					maps.get(i).onShow();
				} else {
					this.getSupportFragmentManager().beginTransaction()
							.hide(maps.get(i)).commit();
					maps.get(i).onHide();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when switching the fragment failed above.
		if (onMenuItemSelectedChangeListener != null) {
			onMenuItemSelectedChangeListener.onSelectChaged(checkedId);
		}
	}
	public interface OnMenuItemSelectedChangeListener {
		public void onSelectChaged(int itemId);
	}

	private OnMenuItemSelectedChangeListener onMenuItemSelectedChangeListener;

	public void setOnMenuItemSelectedChangeListener(
			OnMenuItemSelectedChangeListener onMenuItemSelectedChangeListener) {
		this.onMenuItemSelectedChangeListener = onMenuItemSelectedChangeListener;
	}
}
