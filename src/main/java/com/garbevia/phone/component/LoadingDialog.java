/*
 * Holds one AlertDialog used as a modal loading indicator; back presses and outside taps cannot
 * close it, so only hideLoading or dismissLoading end it.
 */
package com.garbevia.phone.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.garbevia.phone.R;

/**
 * Loading dialog wrapper.
 *
 */
public class LoadingDialog {
	private Context context;
	private Dialog dialog;

	public LoadingDialog(Context context) {
		this.context = context;
		this.dialog = new AlertDialog.Builder(this.context).create();
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setCancelable(false);
	}

	public void showLoading() {
		dialog.show();
		// The layout is set after show so that it replaces the content the AlertDialog installs
		// when it is shown.
		dialog.setContentView(R.layout.loading_bar);
	}

	public void hideLoading() {
		dialog.hide();
	}

	public void dismissLoading() {
		dialog.dismiss();
	}
}
