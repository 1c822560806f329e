/*
 * Reacts to a city choice in a LocationSelectComponent by storing the chosen NamedValue. Unless
 * the area list was just restored, it also reloads the area spinner from LocationDao, using the
 * city's value as the parent id.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.garbevia.model.NamedValue;
import com.garbevia.phone.cart.LocationDao;

import java.util.List;
import java.util.Map;

class CitySelectListener implements AdapterView.OnItemSelectedListener {

	final LocationSelectComponent layout;

	CitySelectListener(LocationSelectComponent layout){
		this.layout = layout;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		NamedValue nv = (NamedValue) ((Spinner) parent).getSelectedItem();
		layout.cityItem = nv;
		// areaRestored skips the reload once, so a restored area list is kept; both restore flags
		// are then cleared so that later picks reload normally.
		if( !layout.areaRestored ){
			Map<Integer, List<NamedValue>> result = LocationDao.getAreasByParentId(Long.parseLong(nv.getValue()), layout.dbPath);
			layout.areas = result.get(0);
			layout.areaAdapter = layout.createAdapter(layout.areaAdapter, layout.areas);
			layout.areaSpinner.setAdapter(layout.areaAdapter);
		}
		layout.areaRestored = false;
		layout.cityRestored = false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {		
	}
}
