/*
 * Bundles the TextViews of one order list row, a view and text pair per field, with the
 * OrderListAdapter passed to its constructor.
 */
package com.garbevia.phone.util;

import android.widget.TextView;

class OrderListViewHolder {
    public TextView orderNoView;
    public TextView orderNoText;
    public TextView statusView;
    public TextView statusText;
    public TextView orderTypeView;
    public TextView orderTypeText;
    public TextView createDateTimeView;
    public TextView createDateTimeText;
    final OrderListAdapter owner;

    OrderListViewHolder(OrderListAdapter owner) {
        this.owner = owner;
    }
}
