/*
 * Copies the tag of whichever radio button was just checked into the activity's pay type as a
 * string, so the pay type is whatever tag the checked button carries.
 */
package com.garbevia.phone;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class OnlinePayCustomerSelfRadioListener implements RadioGroup.OnCheckedChangeListener {

	final OnlinePayCustomerSelfActivity activity;

	OnlinePayCustomerSelfRadioListener(OnlinePayCustomerSelfActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// The checked id is looked up on the activity, and that button must carry a tag for
		// toString to succeed.
		RadioButton button = (RadioButton) activity.findViewById(checkedId);

		activity.payType = button.getTag().toString();
	}

}
