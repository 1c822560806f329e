/*
 * Reads the city name from the clicked row's name TextView and hands it to the adapter's activity.
 */
package com.garbevia.phone.book;

import android.view.View;
import android.widget.TextView;

import com.garbevia.phone.R;

class CityItemClickListener implements View.OnClickListener {

	final CityListAdapter adapter;

	CityItemClickListener(CityListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// This needs v to be a row that contains the cityselect_item_name view.
		TextView selectTxtView = (TextView) v
				.findViewById(R.id.cityselect_item_name);
		adapter.activity.returnCity(selectTxtView.getText().toString());
	}
	
}
