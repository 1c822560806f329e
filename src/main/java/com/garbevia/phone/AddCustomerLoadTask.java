/*
 * Fetches a new customer number off the UI thread into the activity's customerNo field, then
 * writes it into customerNoInput back on the UI thread.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class AddCustomerLoadTask extends AsyncTask<Void, Void, Void> {
	final AddCustomerActivity activity;
	
	AddCustomerLoadTask(AddCustomerActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		activity.customerNo = activity.getNewCustomerNo();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.customerNoInput.setText(activity.customerNo);
	}
}
