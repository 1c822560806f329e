/*
 * Loads the parent-child customer data in the background. Back on the UI thread it passes the
 * reply to onCustomersLoaded and refreshes the host's adapter; no loading dialog is used.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class CustomerListLoadTask extends AsyncTask {
	final CustomerListActivity host;
	
	CustomerListLoadTask(CustomerListActivity host){
		this.host = host;
	}
	
	protected String fetchCustomers(Void...params){
		return this.host.requestParentChild();
	}
	
	protected void applyCustomers(String result){
        super.onPostExecute(result);
		
		this.host.onCustomersLoaded(result);
		// The adapter is notified only after onCustomersLoaded, so it redraws from the updated
		// data.
		this.host.adapter.notifyDataSetChanged();
	}
	
	@Override
	protected Object doInBackground(Object... params){
		return this.fetchCustomers((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result){
		this.applyCustomers((String) result);
	}
}
