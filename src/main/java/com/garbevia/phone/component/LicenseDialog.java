/*
 * Wraps an Android Dialog that shows an icon, a title and a text field, with optional OK, Cancel
 * and close controls. The constructor inflates dialog_license and fills in the title and hint.
 * Callers then attach listeners with showOkButton or showCloseAndCancel, call show, read the text
 * with getInput, and close the dialog with dismiss. The shown flag records whether this wrapper
 * opened the dialog, so dismiss does nothing before show.
 */
package com.garbevia.phone.component;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;

/**
 * A customized dialog with title, input field and ok-cancel buttons.
 *
 */
public class LicenseDialog {
	private Dialog dialog = null;
	private View contentView = null;
	private Activity activity;

	private ImageView iconView;
	private TextView titleView;
	private ImageView closeButton = null;
	private EditText contentEdit;
	private RelativeLayout buttonsBg;
	private LinearLayout buttonsLayout;

	private Button okButton;
	private Button cancelButton;

	private boolean shown = false;

	public LicenseDialog(Activity activity, int iconResourceId, String title,
			 final String hint) {
		this.activity = activity;
		dialog = new Dialog(this.activity, R.style.TBDialog);
		contentView = View.inflate(this.activity, R.layout.dialog_license, null);
		closeButton = (ImageView) contentView.findViewById(R.id.TBDialog_close);
		iconView = (ImageView) contentView.findViewById(R.id.TBDialog_icon);
		titleView = (TextView) contentView.findViewById(R.id.TBDialog_title);
		contentEdit = (EditText) contentView.findViewById(R.id.TBDialog_content_message);
		buttonsBg = (RelativeLayout) contentView.findViewById(R.id.TBDialog_buttons_bg);
		buttonsLayout = (LinearLayout) contentView
				.findViewById(R.id.TBDialog_buttons);
		okButton = (Button) contentView.findViewById(R.id.TBDialog_buttons_OK);
		cancelButton = (Button) contentView
				.findViewById(R.id.TBDialog_buttons_Cancel);
		// The icon is set only for a positive resource id, so passing 0 keeps the image from the
		// layout.
		if( iconResourceId > 0)
			iconView.setImageResource(iconResourceId);
		titleView.setText(title);
		contentEdit.setVisibility(View.VISIBLE);
		contentEdit.setHint(hint);
	}

	/**
	 * Reads the current text of the input field, which may be empty.
	 */
	public String getInput(){
		return contentEdit.getText().toString();
	}
	/**
	 * Bottom button will be confirm button.
	 */
	public void showOkButton(View.OnClickListener buttonListener) {
		if (buttonsLayout != null && okButton != null && buttonsBg != null) {
			buttonsLayout.setVisibility(View.VISIBLE);
			if( ZkbrApplication.density > 0 ){
			}
			buttonsBg.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(buttonListener);
		}
	}

	public void show() {
		if (dialog == null || contentView == null) {
			return;
		}
		// The content view is set on every call, before the showing check, and show runs only
		// while the dialog is not visible, so repeated calls never open it twice.
		dialog.setContentView(contentView);
		if (!dialog.isShowing()) {
			dialog.show();
			shown = true;
		}
	}

	/**
	 * One listener serves both the close icon and the Cancel button, so both ways of closing
	 * behave alike; nothing changes if the button views were not found in the layout.
	 */
	public void showCloseAndCancel(View.OnClickListener closeListener){
		if (buttonsLayout == null || okButton == null || buttonsBg == null) {
			return;
		}
		if( ZkbrApplication.density > 0 ){
		}
		closeButton.setClickable(true);
		closeButton.setOnClickListener(closeListener);
		buttonsBg.setVisibility(View.VISIBLE);
		buttonsLayout.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(closeListener);
	}

	public void dismiss() {
		// Dismisses only after this wrapper has shown the dialog, and resets shown so that a
		// second dismiss does nothing.
		if (dialog != null && shown) {
			dialog.dismiss();
			shown = false;
		}
	}

}
