/*
 * Tracks the chosen payment type: when the checked radio button changes, its tag text becomes the
 * activity's payType, so each button in the group needs a tag.
 */
package com.garbevia.phone;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class OnlinePayCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	final OnlinePayCustomerDepositActivity activity;
	
	OnlinePayCheckedChangeListener(OnlinePayCustomerDepositActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		RadioButton rDeopsit = (RadioButton) activity.findViewById(arg1);
		activity.payType = rDeopsit.getTag().toString();
	}
}
