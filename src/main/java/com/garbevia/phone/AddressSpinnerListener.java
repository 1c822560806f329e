/*
 * Keeps the add-customer form's region in step with the address spinner: each selection stores the
 * chosen item's value on the activity.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;

import com.garbevia.model.NamedValue;

class AddressSpinnerListener implements AdapterView.OnItemSelectedListener {
	final AddCustomerActivity activity;

	AddressSpinnerListener(AddCustomerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Spinner items must be NamedValue instances or this cast throws.
		NamedValue nv = (NamedValue) parent.getItemAtPosition(position);
		activity.region = nv.getValue();
	}

	/**
	 * Clearing the selection leaves region as it was.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
