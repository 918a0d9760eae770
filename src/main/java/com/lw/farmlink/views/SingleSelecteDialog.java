/*
 * Dialog fragment that lists items through SingleSelectListAdpter and reports the one the user
 * taps. getInstance stores the list and context in static fields, and onCreateView copies them
 * into a new adapter, so the latest getInstance call decides what every instance shows. The show
 * overloads set the item checked at start. A tap reports the item to OnItemChecked, dismisses the
 * dialog and drops both the adapter and the static list.
 */
package com.lw.farmlink.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lw.farmlink.R;
import com.lw.farmlink.adpter.SingleSelectListAdpter;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class SingleSelecteDialog extends DialogFragment implements AdapterView.OnItemClickListener
{
	public interface ListItemImpl
	{
		String getDisplayName();
	}
	OnItemChecked onItemChecked;
	
	 ListView listView ;
	 SingleSelectListAdpter adapter = null;
	 /**
	  * Static, so these are shared by all instances rather than kept per dialog.
	  */
	 static Context mContext;
	static ArrayList<ListItemImpl> list ;
	public static SingleSelecteDialog getInstance(Context context ,ArrayList<ListItemImpl> list )
	{
		SingleSelecteDialog.list = list;
		SingleSelecteDialog.mContext = context;
		SingleSelecteDialog singleSelecteDialog = new SingleSelecteDialog();
		return singleSelecteDialog;
	}
	
	public SingleSelecteDialog()
	{
	}
	
	/**
	 * -1 means nothing is checked; show sets it before the view is created.
	 */
	int checkIndex = -1;
	
	public void init()
	{
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME,  android.R.style.Theme_Holo_Light_Dialog);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.listview_dialog, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new SingleSelectListAdpter( mContext);
		// The static list must be non-null here, so getInstance has to run again after a tap
		// clears it.
		adapter.list.addAll(list);
		adapter.setCheckIndex(checkIndex);
		listView.setAdapter( adapter);
		listView.setOnItemClickListener(this);
		return view;
	}
	
	public int getSelectedPosition()
	{
		// Works only between onCreateView and a tap, because the adapter is created in the first
		// and cleared after the second.
		return adapter.getCheckIndex();
	}
	
	public void setSelectedPosition(int selectedPosition)
	{
		adapter.setCheckIndex(selectedPosition);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// Without a listener a tap does nothing: nothing is checked and the dialog stays open.
		if ( onItemChecked != null )
		{
			onItemChecked.onChecked( adapter.getItem(position) , position );
			adapter.setCheckIndex(position);
			this.dismiss();
			adapter = null;
			list = null;
		}
	}
	
	public interface OnItemChecked 
	{
			void onChecked( ListItemImpl item , int position);
	}
	
	
	public  void show(FragmentManager manager , int checkIndex ) 
	{
		this.checkIndex = checkIndex;
		super.show(manager, "dialog");
	}
	
	public void show(FragmentManager manager  ,  ListItemImpl checkItem ) 
	{
		checkIndex = -1;
		if ( list != null )
		{
			// indexOf compares with equals, so the result is -1 when the item is absent or the
			// list is null.
			checkIndex = list.indexOf(checkItem);
		}
		super.show(manager, "dialog");
	}
	
	public  void setOnItemChecked ( OnItemChecked onItemChecked )
	{
		this.onItemChecked = onItemChecked;
	}
}
