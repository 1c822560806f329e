/*
 * Click handler for the activation dialog: copies the typed key into the Welcome activity, warns
 * by toast when it is empty, and otherwise closes the dialog and starts a verify check.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class ActivationClickListener implements View.OnClickListener
{
	final Welcome	activity;
	
	ActivationClickListener(Welcome activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		this.activity.licenseKey = this.activity.inputDialog.getInput();
		if (activity.licenseKey.equalsIgnoreCase("")) {
			Toast.makeText(activity.context, "请输入激活码。", Toast.LENGTH_SHORT).show();
		} else {
			this.activity.inputDialog.dismiss();
			new WelcomeCheckTask(this.activity).execute(new String[] { "verify" });
		}
	}
}
