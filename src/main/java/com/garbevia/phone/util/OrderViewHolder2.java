package com.garbevia.phone.util;

import android.widget.TextView;

class OrderViewHolder2 {
    public TextView orderNoView;
    public TextView orderNoText;
    public TextView statusView;
    public TextView statusText;
    public TextView orderTypeView;
    public TextView orderTypeText;
    public TextView createDateTimeView;
    public TextView createDateTimeText;
    final OrderListAdapter owner;

    OrderViewHolder2(OrderListAdapter owner) {
        this.owner = owner;
    }
}
