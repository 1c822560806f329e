/*
 * Opens the order detail screen for a tapped row of the all-orders list, passing the order's id as
 * a string extra named "orderid".
 */
package com.garbevia.phone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garbevia.model.OrderSummary;

class OrderAllItemClickListener implements AdapterView.OnItemClickListener {

	final OrderAllListActivity activity;

	OrderAllItemClickListener(OrderAllListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		// The row position indexes the activity's orders list directly, so that list must stay in
		// the same order as the adapter's rows.
		OrderSummary m = (OrderSummary) activity.orders.get(index);

		Intent i = new Intent(this.activity, OrderDetailListActivity.class);

		i.putExtra("orderid", String.valueOf(m.getOrderId()));

		activity.startActivity(i);

	}

}
