/*
 * Assigns views to public fields marked with ViewAnno. For an Activity it searches the decor view,
 * and for a support Fragment it searches the fragment's root view. The id comes from the
 * annotation, or, when that is zero, from the id resource named after the field.
 */
package com.ralsanex.library;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralsanex.library.anonotation.ViewAnno;

import java.lang.reflect.Field;

public class LibViewFinder {
	/**
	 * 给 activity 或 fragment 中每个带 {@link ViewAnno} 的 public 字段赋上找到的 View
	 */
	public static void findView(Object holder) {
		// Any holder that is not an Activity is cast to Fragment, and that fragment's view must
		// already exist.
		View root = holder instanceof Activity ? ((Activity) holder).getWindow().getDecorView()
				: ((Fragment) holder).getView();
		Context context = root.getContext();
		for (Field field : holder.getClass().getFields()) {
			ViewAnno anno = field.getAnnotation(ViewAnno.class);
			if (anno == null)
				continue;
			int id = anno.id() != 0 ? anno.id()
					: context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
			View view = root.findViewById(id);
			// A field whose view is not found keeps its previous value.
			if (view != null) {
				try {
					field.set(holder, view);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
