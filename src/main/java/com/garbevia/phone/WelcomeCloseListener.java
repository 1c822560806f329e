/*
 * Close button on the activation dialog: dismisses the dialog and finishes the Welcome activity.
 */
package com.garbevia.phone;

import android.view.View;

class WelcomeCloseListener implements View.OnClickListener
{
	final Welcome	activity;
	
	WelcomeCloseListener(Welcome activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.inputDialog.dismiss();
		activity.finish();
	}
}
