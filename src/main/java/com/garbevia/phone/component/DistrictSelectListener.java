/*
 * Records the NamedValue chosen in the area spinner into the LocationSelectComponent's areaItem;
 * no other spinner is reloaded from this choice.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.garbevia.model.NamedValue;

class DistrictSelectListener implements AdapterView.OnItemSelectedListener {	

	final LocationSelectComponent layout;

	DistrictSelectListener(LocationSelectComponent layout){
		this.layout = layout;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		NamedValue nv = (NamedValue) ((Spinner) parent).getSelectedItem();
		layout.areaItem = nv;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {		
	}
}
