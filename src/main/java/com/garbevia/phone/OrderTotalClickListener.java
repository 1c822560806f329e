/*
 * Refreshes the order list and its totals on tap: the adapter is rebound to the activity's cart
 * items, and money and PV are summed as price or pv times quantity.
 */
package com.garbevia.phone;

import android.view.View;

import com.garbevia.model.CartItem;

import java.util.Iterator;
import java.util.List;

class OrderTotalClickListener implements View.OnClickListener {
  final AddOrderActivity activity;

  OrderTotalClickListener(AddOrderActivity addOrderActivity) {
    this.activity = addOrderActivity;
  }

  @Override
  public void onClick(View v) {
    String tag = (String) v.getTag();
    this.activity.orderAdapter.setItems(this.activity.cartItems);
    this.activity.orderAdapter.notifyDataSetChanged();
    double totalMoney = 0.0D;
    double totalPv = 0.0D;
    Iterator<CartItem> iter = ((List<CartItem>) this.activity.cartItems).iterator();
    while (iter.hasNext()) {
      CartItem item = iter.next();
      // Price and pv are strings parsed here; for example, price "12.5" at quantity 2 adds 25.0,
      // and non-numeric text throws NumberFormatException.
      totalMoney = (totalMoney + Double.valueOf(item.price).doubleValue() * item.quantity);
      totalPv = (totalPv + Double.valueOf(item.pv).doubleValue() * item.quantity);
    }
    this.activity.totalMoneyView.setText(String.valueOf(totalMoney));
    this.activity.totalPvView.setText(String.valueOf(totalPv));
  }
}
