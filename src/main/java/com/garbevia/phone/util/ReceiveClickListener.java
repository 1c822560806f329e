package com.garbevia.phone.util;

import android.view.View;

/**
 * Turns a tap on an order row's confirm button into an onReceive call with the order id from the
 * button's tag.
 */
class ReceiveClickListener implements View.OnClickListener {
    final OrderConfirmAdapter adapter;

    ReceiveClickListener(OrderConfirmAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    	// The tag must be set and print as a plain long, as OrderConfirmAdapter's Long tag does;
    	// otherwise this throws.
    	long id = Long.parseLong(v.getTag().toString());
        this.adapter.callback.onReceive(id);
    }
}
