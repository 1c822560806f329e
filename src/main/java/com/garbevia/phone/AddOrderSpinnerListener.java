/*
 * Reacts to a spinner choice by setting that same position on the spinner, and does nothing when
 * the selection is cleared; the stored activity is never read.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;

class AddOrderSpinnerListener implements AdapterView.OnItemSelectedListener
{
	final AddOrderActivity activity;
	
	AddOrderSpinnerListener(AddOrderActivity activity)
	{
		this.activity = activity;
	}
	
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		parent.setSelection(position);
	}
	
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
