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
		// Whatever string submitCustomer returns is shown to the user as the result.
		String response = activity.submitCustomer();
		Toast.makeText(activity.getApplicationContext(),
				response, Toast.LENGTH_SHORT).show();
	}
}
