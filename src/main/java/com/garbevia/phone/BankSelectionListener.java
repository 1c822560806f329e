/*
 * Keeps BankInfoEditActivity.bankInfoId in step with the bank spinner by storing the NamedValue
 * value of each chosen item.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;

import com.garbevia.model.NamedValue;

class BankSelectionListener implements AdapterView.OnItemSelectedListener
{
	final BankInfoEditActivity	activity;
	
	BankSelectionListener(BankInfoEditActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		this.activity.bankInfoId = ((NamedValue)parent.getItemAtPosition(position)).getValue();
	}
	
	/**
	 * An emptied selection leaves the previous bankInfoId in place.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		
	}
}
