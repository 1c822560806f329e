/*
 * Runs the detail activity's requestRecords off the main thread in doInBackground, then hands the
 * response string to the activity's parseRecords on the main thread through onPostExecute and
 * showRecords. The activity itself does both the network call and the parsing.
 */
package com.garbevia.phone.book;

import android.os.AsyncTask;

class CustomerRelationLoadTask extends AsyncTask<Void, Void, String> {
	final CustomerRelationDetailActivity activity;

	CustomerRelationLoadTask(CustomerRelationDetailActivity instance) {
		activity = instance;
	}


	protected String loadRecords(Void ...params){
		//build and submit the record request
		return activity.requestRecords();
	}


	protected void showRecords(String response){
		super.onPostExecute(response);
		activity.parseRecords(response);
	}
	
	
    @Override  
    protected String doInBackground(Void... params) { 
    	return loadRecords(params);
    }  

    @Override  
    protected void onPostExecute(String result) {  
        showRecords(result);
    } 
}
