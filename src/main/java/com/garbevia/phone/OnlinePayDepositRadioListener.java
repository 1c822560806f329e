/*
 * Stores the checked radio button's tag, as a string, in the deposit activity's pay type, which
 * the deposit task saves app-wide before each request.
 */
package com.garbevia.phone;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class OnlinePayDepositRadioListener implements RadioGroup.OnCheckedChangeListener {

	final OnlinePayDepositActivity activity;

	OnlinePayDepositRadioListener(OnlinePayDepositActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		RadioButton r = (RadioButton) activity.findViewById(checkedId);

		activity.payType = r.getTag().toString();

	}

}
