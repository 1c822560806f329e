/*
 * Loads one page of coupon transaction records. It calls showLoading on the host's loader, runs
 * requestRecords in the background, then calls dismissLoading and passes the raw reply to
 * onRecordsLoaded. Each next-page click starts a new instance, since an AsyncTask runs only once.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class CouponRecordsLoadTask extends AsyncTask{
	final CouponOperRecordsActivity host;
	
	CouponRecordsLoadTask(CouponOperRecordsActivity host){
		this.host = host;
	}
	
	protected String fetchRecords(String...params){
		return this.host.requestRecords();
	}
	
	protected void applyRecordsResult(String result){
		  host.loader.dismissLoading();
	    	
		  host.onRecordsLoaded(result);

    }
	
	@Override
	protected Object doInBackground(Object... params) {

		return this.fetchRecords((String[])params);
	}
    
	@Override
	protected void onPostExecute(Object result) {
		this.applyRecordsResult((String)result);
	}
	
	@Override
	protected void onPreExecute() {
		this.host.loader.showLoading();
	}

}
