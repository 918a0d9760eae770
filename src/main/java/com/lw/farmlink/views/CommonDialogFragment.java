/*
 * Shows an AlertDialog with a title, a message and confirm and cancel buttons, and passes each
 * button press to a DialogClickListener. The getInstance factory stores its arguments in plain
 * fields, and onCreateDialog reads them when it builds the dialog.
 */
package com.lw.farmlink.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 带确定、取消两个按钮的提示框
 */
@SuppressLint("ValidFragment")
public class CommonDialogFragment extends DialogFragment {
	public interface DialogClickListener {
		void confim();

		void cancel();
	}

	String title, message;
	DialogClickListener listener;

	/**
	 * The listener must be non-null, because both button handlers call it without a check.
	 */
	public static CommonDialogFragment getInstance(String title, String message, DialogClickListener listener) {
		CommonDialogFragment dialogFragment = new CommonDialogFragment();
		dialogFragment.title = title;
		dialogFragment.message = message;
		dialogFragment.listener = listener;
		return dialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.confim();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).create();
	}
}
