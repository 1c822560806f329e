/*
 * Reacts to a province choice by storing it and, unless the city list was just restored, reloading
 * the city spinner from LocationDao with the province's value as the parent id.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.garbevia.model.NamedValue;
import com.garbevia.phone.cart.LocationDao;

import java.util.List;
import java.util.Map;

class ProvinceSelectListener implements AdapterView.OnItemSelectedListener{

	final LocationSelectComponent layout;

	ProvinceSelectListener(LocationSelectComponent layout){
		this.layout = layout;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		NamedValue nv = (NamedValue) ((Spinner) parent).getSelectedItem();
		layout.provinceItem = nv;
		// cityRestored lets a restored city list survive one province event; it is cleared
		// afterward so that later picks reload normally.
		if( !layout.cityRestored ){
			// The province value must parse as a long, and the returned map holds the city list
			// under key 0.
			Map<Integer, List<NamedValue>> result = LocationDao.getCitiesByParentId(Long.parseLong(nv.getValue()), layout.dbPath);
			layout.cities = result.get(0);
			layout.cityAdapter = layout.createAdapter(layout.cityAdapter, layout.cities);
			layout.citySpinner.setAdapter(layout.cityAdapter);
		}
		layout.cityRestored = false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
