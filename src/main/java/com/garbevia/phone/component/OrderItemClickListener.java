/*
 * Opens OrderDetailListActivity for the tapped order row of a HasReceivingLayout.
 */
package com.garbevia.phone.component;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garbevia.model.OrderSummary;
import com.garbevia.phone.OrderDetailListActivity;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
	final HasReceivingLayout layout;
	OrderItemClickListener(HasReceivingLayout layout){
		this.layout = layout;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(layout.context, OrderDetailListActivity.class);
		// position indexes layout.orders directly, so that list must be the one behind the list
		// view's adapter; the order id is passed as a string extra named orderid.
		intent.putExtra("orderid", String.valueOf(((OrderSummary) layout.orders.get(position)).getOrderId()));
		layout.context.startActivity(intent);

	}
}
