/*
 * Cancel handler for the exit confirmation dialog built by NavigationBar.onClick; it only
 * dismisses the dialog and leaves the app running.
 */
package com.garbevia.phone.component;

import android.view.View;

class ExitDialogCancelListener implements View.OnClickListener {

	final NavigationBar navigationBar;	
	private final MessageDialog dialog;

	ExitDialogCancelListener(NavigationBar navigationBar, MessageDialog dialog){
		this.navigationBar = navigationBar;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
