/*
 * Confirm handler for the exit confirmation dialog that NavigationBar.onClick builds when the exit
 * item is tapped.
 */
package com.garbevia.phone.component;

import android.view.View;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.application.ZkbrApplication;

class ExitDialogConfirmListener implements View.OnClickListener {

	final NavigationBar navigationBar;	
	private final MessageDialog dialog;

	ExitDialogConfirmListener(NavigationBar navigationBar, MessageDialog dialog){
		this.navigationBar = navigationBar;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first; then the stored password is cleared and the ad timer is
		// stopped before FrameActivityGroup exits the app.
		dialog.dismiss();
		ZkbrApplication.setPassword("");
		FrameActivityGroup.getInstance().stopAdTimer();
		FrameActivityGroup.getInstance().exitApp();
	}
}
