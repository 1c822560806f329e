/*
 * Fetches coupons in the background and hands the reply to the host's parseCoupons. The host's
 * loading dialog is shown before the request and dismissed when the reply arrives.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

class CouponBalanceTask extends AsyncTask{
	final CouponBalanceActivity host;
	CouponBalanceTask(CouponBalanceActivity host){
		this.host = host;
	}
	
	String[] params;
	protected String fetchCoupon(String...params){
		String rnt = null;
		// The actions are kept for onPostExecute. Every "getCoupon" entry issues a request and the
		// last reply wins; with no such entry the result stays null and parseCoupons is never
		// called.
		this.params = params;
		for(String param: params){
			if(param.equalsIgnoreCase("getCoupon")){
				rnt = this.host.requestCoupons();
			}		
		}
		
		return rnt;
	}
	
	protected void applyCouponResult(String result){
		 host.loadingDialog.dismissLoading();
	
		for (String param : this.params) {
			if (param.equalsIgnoreCase("getCoupon")) {
				this.host.parseCoupons(result);
			} 
		}
    	

    }
	
	@Override
	protected Object doInBackground(Object... params) {

		return this.fetchCoupon((String[])params);
	}
    
	@Override
	protected void onPostExecute(Object result) {
		this.applyCouponResult((String)result);
	}
	
	@Override
	protected void onPreExecute() {
		host.loadingDialog.showLoading();
	}
	
}
