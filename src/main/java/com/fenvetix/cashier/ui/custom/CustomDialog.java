/*
 * Wraps an AlertDialog.Builder. The setters configure the builder, show() builds and displays a
 * new dialog, and isShowing, dismiss and cancel act on the dialog from the most recent show().
 */
package com.fenvetix.cashier.ui.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The cashier's question dialog: a title, a message and the buttons 确定 and 取消 (or the given texts).
 */
public class CustomDialog {
	private final AlertDialog.Builder builder;
	private AlertDialog dialog;
	/**
	 * Stored here and applied in show(), because it is set on the dialog and not on the builder;
	 * it defaults to false.
	 */
	private boolean canceledOnTouchOutside;

	public CustomDialog(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public void setTitle(String title) {
		builder.setTitle(title);
	}

	public void setMessage(String message) {
		builder.setMessage(message);
	}

	public void setView(View view) {
		builder.setView(view);
	}

	public void setPositiveButton(DialogInterface.OnClickListener listener) {
		setPositiveButton("确定", listener);
	}

	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
	}

	public void setNegativeButton(DialogInterface.OnClickListener listener) {
		setNegativeButton("取消", listener);
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
	}

	public void setKeyListener(DialogInterface.OnKeyListener listener) {
		builder.setOnKeyListener(listener);
	}

	public void setCanable(boolean cancelable) {
		builder.setCancelable(cancelable);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		canceledOnTouchOutside = cancel;
	}

	/**
	 * Each call creates a fresh dialog from the builder, so setters called between calls take
	 * effect on the next show.
	 */
	public void show() {
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * dismiss and cancel need a prior show(), since dialog is only assigned there.
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	public void cancel() {
		dialog.cancel();
	}
}
