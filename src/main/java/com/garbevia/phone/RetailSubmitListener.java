/*
 * Checks and submits the sale form: after collecting cart items it fills empty amount and turnover
 * inputs with "0", validates the form, and shows validateForm's message or starts
 * RetailSaleFormTask with "submit".
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class RetailSubmitListener implements View.OnClickListener
{
	final RetailSaleFormActivity activity;
	
	RetailSubmitListener(RetailSaleFormActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.collectCartItems();
		// Both tests match only empty text, so a blank field becomes "0" before validation.
		if("".equals(activity.normalMoneyInput.getText().toString()) || activity.normalMoneyInput.getText().toString().length()<=0){
			activity.normalMoneyInput.setText("0");
		}
		if("".equals(activity.turnOverInput.getText().toString())  ||activity.turnOverInput.getText().toString().length()<=0){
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
			
			task.execute("submit");
		}
	}
}
