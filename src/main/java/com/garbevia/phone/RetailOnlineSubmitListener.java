/*
 * Checks and submits the online sale form: after collecting cart items it requires a normal amount
 * above zero, fills an empty turnover with "0", validates the form and, on "ok", runs
 * RetailSaleFormTask with "submitOnline".
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class RetailOnlineSubmitListener implements View.OnClickListener
{
	final RetailSaleFormActivity activity;
	
	RetailOnlineSubmitListener(RetailSaleFormActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.collectCartItems();
		if(activity.normalMoneyInput.getText().toString().length()<=0){
			// An empty amount becomes "0", so parseDouble below reads 0 and the zero check reports
			// it.
			activity.normalMoneyInput.setText("0");
		}
		if(Double.parseDouble(activity.normalMoneyInput.getText().toString())<=0){
			Toast.makeText(activity, "请填写正常报单款金额", Toast.LENGTH_SHORT).show();
			return;
		}else{
			if(activity.turnOverInput.getText().toString().length()<=0){
				activity.turnOverInput.setText("0");
			}
			String error = activity.validateForm();
			
			if (!error.equalsIgnoreCase("ok"))
			{
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}
			else
			{
				RetailSaleFormTask task = new RetailSaleFormTask(activity);
				
				task.execute("submitOnline");
			}
		}	
	}
}
