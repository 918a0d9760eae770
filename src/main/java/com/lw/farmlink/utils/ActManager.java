/*
 * Lazily created singleton that collects finish callbacks; callAllFinish runs them in registration
 * order and then empties the list.
 */
package com.lw.farmlink.utils;

import java.util.ArrayList;

public class ActManager
{
	public interface OnFinishListener {
		public void onFinish();
	}

	static ActManager instanceActManager;
	public static ActManager getInstance()
	{
		if ( instanceActManager == null )
		{
			instanceActManager = new ActManager();
		}
		return instanceActManager;
	}


	ArrayList<OnFinishListener> listeners = new ArrayList<ActManager.OnFinishListener>();

	public void addListener( OnFinishListener listener )
	{
		listeners.add(listener);
	}

	/**
	*调用所有界面finish() 
	 */
	public void  callAllFinish()
	{
		for (OnFinishListener l : listeners)
		{
			l.onFinish();
		}
		// Cleared after the loop, so a later call never repeats the same listeners.
		listeners.clear();
	}
}
