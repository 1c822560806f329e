/*
 * A click listener that only dismisses the held MessageDialog; MenuClickListener attaches it as
 * the negative button of its exit confirmation.
 */
package com.garbevia.phone.view;

import android.view.View;

import com.garbevia.phone.component.MessageDialog;

class DismissDialogListener implements View.OnClickListener
{

	public void onClick(View view)
	{
		dialog.dismiss();
	}

	final MenuClickListener owner;
	private final MessageDialog dialog;
	DismissDialogListener(MenuClickListener menuClickListener, MessageDialog messageDialog)
	{
		owner = menuClickListener;
		dialog = messageDialog;
	}
}
