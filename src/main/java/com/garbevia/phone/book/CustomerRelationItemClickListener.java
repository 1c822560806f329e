/*
 * Opens the detail screen for a tapped list row. The Customer is not looked up by position but
 * read from the tag of the row's time TextView, so row binding must tag that view with its
 * Customer. It is then passed as the item extra to CustomerRelationDetailActivity.
 */
package com.garbevia.phone.book;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garbevia.model.Customer;
import com.garbevia.phone.R;

class CustomerRelationItemClickListener implements AdapterView.OnItemClickListener {

	final CustomerRelationListActivity activity;

	CustomerRelationItemClickListener(CustomerRelationListActivity instance) {
		activity = instance;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		TextView timeView = (TextView) view.findViewById(R.id.customer_relation_item_timeView);
		Customer cr = (Customer) timeView.getTag();
		//open activity to show the customer relation detail
		Intent intent = new Intent(activity.appContext,CustomerRelationDetailActivity.class);
		intent.putExtra("item",cr);
		activity.startActivity(intent);
	}

}
