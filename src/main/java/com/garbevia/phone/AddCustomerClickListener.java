package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class AddCustomerClickListener implements View.OnClickListener {
	final AddCustomerActivity activity;
	
	AddCustomerClickListener(AddCustomerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		// Whatever string submitCustomer returns is shown to the user as the result. The POST runs
		// off the UI thread, where Android refuses network calls.
		new Thread() {
			public void run() {
				final String response = activity.submitCustomer();
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity.getApplicationContext(),
								response, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
}
