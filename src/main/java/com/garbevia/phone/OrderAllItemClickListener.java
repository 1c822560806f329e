package com.garbevia.phone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garbevia.model.Message2;

class OrderAllItemClickListener implements AdapterView.OnItemClickListener {

	final OrderAllListActivity activity;

	OrderAllItemClickListener(OrderAllListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int index,
			long id) {
		// The clicked position indexes the orders list directly, so the adapter must show that
		// same list in the same order.
		Message2 m = (Message2) activity.orders.get(index);

		Intent i = new Intent(this.activity, OrderDetailListActivity.class);

		// The order's timestamp, as text, is passed on as the order id.
		i.putExtra("orderid", String.valueOf(m.getTimestamp()));

		activity.startActivity(i);

	}

}
