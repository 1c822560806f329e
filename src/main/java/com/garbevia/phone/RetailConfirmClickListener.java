/*
 * On each click, hides the keyboard and starts a RetailSaleSubmitTask with the single action
 * "submit".
 */
package com.garbevia.phone;

import android.view.View;

import com.garbevia.phone.util.DeviceHelper;

class RetailConfirmClickListener implements View.OnClickListener
{
	final RetailSaleFormConfirmActivity activity;
	
	RetailConfirmClickListener(RetailSaleFormConfirmActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		DeviceHelper.getInstance().hideSoftKeyboard(activity);
		
		RetailSaleSubmitTask task = new RetailSaleSubmitTask(activity);
		task.execute(new String[] { "submit" });
	}
}
