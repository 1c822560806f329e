package com.garbevia.phone.component;

import android.view.View;
import android.widget.AdapterView;

import com.garbevia.model.NamedValue;

/**
 * Runs a balance request each time a coupon is picked.
 */
class ShopCouponSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ShopCouponTransferLayout layout;
    
    ShopCouponSpinnerListener(ShopCouponTransferLayout inst) {
    	layout = inst;
    }
    
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// The item must be a NamedValue or the cast throws. The id is stored before the task
		// starts, so the request sees the new choice.
		layout.selectedCouponId = ((NamedValue) layout.couponSpinner.getSelectedItem()).getValue();
		new ShopCouponTransferTask(layout).execute(new String[]{"Balance"});
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}    	
}
