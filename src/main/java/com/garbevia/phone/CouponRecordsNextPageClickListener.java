/*
 * Next-page button of the coupon records. It advances the host's shared pageIndex by one, then
 * starts a fresh CouponRecordsLoadTask.
 */
package com.garbevia.phone;

import android.view.View;

class CouponRecordsNextPageClickListener implements View.OnClickListener {
	final CouponOperRecordsActivity host;
	CouponRecordsNextPageClickListener(CouponOperRecordsActivity host){
		this.host = host;
	}
	
	 @Override
	 public void onClick(View v) {
	    	
		 	host.pageIndex += 1;
	    	new CouponRecordsLoadTask(host).execute(new String[]{});
	    }
}
