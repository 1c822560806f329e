/*
 * Shows city strings in city_select_item rows, with each string in the cityselect_item_name text
 * view, and makes every row report its click back to the activity.
 */
package com.garbevia.phone.book;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garbevia.phone.R;

import java.util.List;

class CityListAdapter extends ArrayAdapter<String> {

	final CitySelectActivity activity;

	CityListAdapter(CitySelectActivity activity, Context context, List<String> list) {
		super(context, R.layout.city_select_item, R.id.cityselect_item_name, list);
		this.activity = activity;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final View view = super.getView(position, convertView, parent);
		// A fresh listener is set each time a row is drawn or reused, replacing the one from its
		// earlier position.
		view.setOnClickListener(new CityItemClickListener(this));
		return view;
	}

}
