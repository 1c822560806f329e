/*
 * Item-click handler of the deal detail screen's express list.
 */
package com.garbevia.phone;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Opens the tracking page of the tapped express row in the browser.
 */
class ExpressItemClickListener implements AdapterView.OnItemClickListener {
	final DealListDetailActivity activity;

	ExpressItemClickListener(DealListDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter items must be Maps with a String under "url"; both casts are unchecked, and
		// ACTION_VIEW lets the system choose the app.
		Map row = (Map) parent.getItemAtPosition(position);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) row.get("url"))));
	}
}
