/*
 * Adapts a list of ListItemImpl entries to CheckedTextView rows. Each row shows the item's display
 * name, and only the row whose position equals checkIndex is checked. Callers fill the public list
 * and set the index directly, and the adapter keeps no other selection state.
 */
package com.lw.farmlink.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.lw.farmlink.R;
import com.lw.farmlink.views.SingleSelecteDialog.ListItemImpl;

import java.util.ArrayList;

/**
 * 单选列表，checkIndex 位置的条目显示为选中
 */
public class SingleSelectListAdpter extends BaseAdapter {
	public ArrayList<ListItemImpl> list = new ArrayList<ListItemImpl>();
	Context mContext;
	/**
	 * With -1 no row is checked, because no position can equal it.
	 */
	int checkIndex = -1;

	public SingleSelectListAdpter(Context context) {
		mContext = context;
	}

	public int getCheckIndex() {
		return checkIndex;
	}

	public void setCheckIndex(int checkIndex) {
		this.checkIndex = checkIndex;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ListItemImpl getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_dialog_selecter, parent, false));
		view.setText(getItem(position).getDisplayName());
		// This is set on every call because a recycled convertView may still be checked from the
		// position it showed before.
		view.setChecked(position == checkIndex);
		return view;
	}
}
