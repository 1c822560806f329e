package com.fenvetix.cashier.ui.custom;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Ready-made cashier dialogs.
 */
public class DialogCreator {

	/** A notice with the one button 确定. */
	public static CustomDialog createOneConfirmButtonDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton(listener);
		return dialog;
	}

	/** A question with the given confirm text and 取消; either button closes it. */
	public static CustomDialog createConfirmDialog(Context context, String confirmText, String message) {
		CustomDialog dialog = new CustomDialog(context);
		dialog.setMessage(message);
		dialog.setPositiveButton(confirmText, null);
		dialog.setNegativeButton(null);
		return dialog;
	}
}
