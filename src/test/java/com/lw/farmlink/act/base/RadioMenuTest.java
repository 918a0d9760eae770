/*
 * Robolectric tests of RadioMenuAct, BaseFragment and SingleSelecteDialog, using a two-tab screen
 * built the way app code builds one. Tabs passes an ordered map from menu id to MenuEmnu to
 * initMenu and records the selected id. Home counts onShow and onHide and adds a title bar and a
 * content view. Mine inflates a layout so that its @ViewAnno field can be checked. The tests check
 * four things. Fragments are created on first selection and later hidden and reused. The title bar
 * sits above the content after layout. The dialog marks the preselected row, then reports a click
 * and dismisses itself.
 */
package com.lw.farmlink.act.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lw.farmlink.R;
import com.lw.farmlink.fragment.base.BaseFragment;
import com.lw.farmlink.views.SingleSelecteDialog;
import com.lw.farmlink.views.SingleSelecteDialog.ListItemImpl;
import com.ralsanex.library.anonotation.ViewAnno;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioMenuTest {
	/** A tabbed screen as an app writes it. */
	public static class Tabs extends RadioMenuAct implements RadioMenuAct.OnMenuItemSelectedChangeListener {
		int selected;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// LinkedHashMap keeps the ids in insertion order, 1 then 2; the tests expect tab 1 to
			// be the one shown at start.
			LinkedHashMap<Integer, MenuEmnu> menu = new LinkedHashMap<Integer, MenuEmnu>();
			menu.put(1, item("首页", Home.class));
			menu.put(2, item("我的", Mine.class));
			// Any exception from initMenu is rethrown unchecked so that activity setup fails the
			// test instead of leaving a half-built menu.
			try {
				initMenu(menu);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			setOnMenuItemSelectedChangeListener(this);
		}

		MenuEmnu item(String title, Class<?> fragment) {
			MenuEmnu item = new MenuEmnu();
			item.title = title;
			item.fragmentClass = fragment;
			// Every tab uses the launcher icon, since the tests need only a valid drawable id.
			item.drawableRes = R.drawable.ic_launcher;
			return item;
		}

		@Override
		public void onSelectChaged(int itemId) {
			// Keeps the last id passed to the listener so the tests can check the callback fired
			// with the clicked tab.
			selected = itemId;
		}
	}

	public static class Home extends BaseFragment {
		int shown, hidden;
		TextView content;

		@Override
		public void initView() {
			showTitleBarVisible();
			setTitle("首页");
			content = new TextView(getActivity());
			addView(content);
		}

		@Override
		public BaseActivity getParentActivity() {
			return (BaseActivity) getActivity();
		}

		@Override
		public void onShow() {
			shown++;
		}

		@Override
		public void onHide() {
			hidden++;
		}
	}

	public static class Mine extends Home {
		/**
		 * Expected to be bound to the view with id textView from the inflated layout, which the
		 * first test checks with assertSame.
		 */
		@ViewAnno
		public CheckedTextView textView;

		@Override
		public void initView() {
			addView(R.layout.item_dialog_selecter);
		}
	}

	static void click(Tabs tabs, int id) {
		// The button's view id equals its menu map key. Idling lets the fragment transaction
		// started by the click complete.
		tabs.menuGroup.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsShowOneFragmentAtATime() {
		Tabs tabs = Robolectric.setupActivity(Tabs.class);
		// maps uses the same keys as the menu map; at start only tab 1 has a fragment, and it has
		// been shown once.
		Home home = (Home) tabs.maps.get(1);
		assertEquals(2, tabs.menuGroup.getChildCount());
		assertEquals(1, tabs.fragmentContener.getChildCount());
		assertEquals(1, home.shown);

		// Clicking 2 creates Mine, sets selected to 2 and hides Home once. Clicking 1 again reuses
		// the same Home, and the container then holds two children because hidden fragments keep
		// their views.
		click(tabs, 2);
		Home mine = (Home) tabs.maps.get(2);
		assertTrue(mine instanceof Mine);
		assertSame(mine.getView().findViewById(R.id.textView), ((Mine) mine).textView);
		assertEquals(2, tabs.selected);
		assertTrue(home.isHidden());
		assertEquals(1, home.hidden);
		assertFalse(mine.isHidden());

		click(tabs, 1);
		assertSame(home, tabs.maps.get(1));
		assertEquals(2, tabs.fragmentContener.getChildCount());
		assertFalse(home.isHidden());
		assertTrue(mine.isHidden());
	}

	@Test
	public void fragmentShowsTitleBarWithContentBelow() {
		Tabs tabs = Robolectric.setupActivity(Tabs.class);
		Home home = (Home) tabs.maps.get(1);
		RelativeLayout page = (RelativeLayout) home.getView();
		assertSame(page, tabs.fragmentContener.getChildAt(0));
		View titleBar = page.findViewById(R.id.viewStub);
		assertEquals("首页", ((TextView) titleBar.findViewWithTag("title")).getText().toString());
		View decor = tabs.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		assertTrue(titleBar.getHeight() > 0);
		// After a 480x800 layout the bar has height and the content's top equals its bottom, so
		// the content sits below the bar and not under it.
		assertEquals(titleBar.getBottom(), home.content.getTop());
	}

	@Test
	public void dialogMarksCheckedItemAndReportsClick() {
		Tabs tabs = Robolectric.setupActivity(Tabs.class);
		ArrayList<ListItemImpl> items = new ArrayList<ListItemImpl>();
		for (final String name : new String[] { "小麦", "玉米" }) {
			items.add(new ListItemImpl() {
				@Override
				public String getDisplayName() {
					return name;
				}
			});
		}
		final Object[] checked = new Object[2];
		SingleSelecteDialog dialog = SingleSelecteDialog.getInstance(tabs, items);
		dialog.setOnItemChecked(new SingleSelecteDialog.OnItemChecked() {
			@Override
			public void onChecked(ListItemImpl item, int position) {
				checked[0] = item;
				checked[1] = position;
			}
		});
		// items.get(1) is passed as the current choice, so row 1 must render checked and row 0
		// unchecked.
		dialog.show(tabs.getSupportFragmentManager(), items.get(1));
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = (ListView) dialog.getDialog().findViewById(R.id.listView);
		CheckedTextView second = (CheckedTextView) list.getAdapter().getView(1, null, list);
		assertEquals("玉米", second.getText().toString());
		assertTrue(second.isChecked());
		assertFalse(((CheckedTextView) list.getAdapter().getView(0, null, list)).isChecked());

		// Clicking row 0 must report that item and position 0, and remove the dialog fragment
		// tagged "dialog".
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(items.get(0), checked[0]);
		assertEquals(0, checked[1]);
		assertNull(tabs.getSupportFragmentManager().findFragmentByTag("dialog"));
	}
}
