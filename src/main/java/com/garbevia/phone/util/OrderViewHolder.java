/*
 * Bundles the TextViews of one order confirmation row, a view and text pair per field, plus the
 * row's Button and the OrderConfirmAdapter given at construction.
 */
package com.garbevia.phone.util;

import android.widget.Button;
import android.widget.TextView;

class OrderViewHolder {
    public TextView ordernoView;
    public TextView ordernoText;
    public TextView statusView;
    public TextView statusText;
    public TextView flowstatusView;
    public TextView flowstatusText;
    public TextView createdatetimeView;
    public TextView createdatetimeText;
    public Button button;
    final OrderConfirmAdapter owner;

    OrderViewHolder(OrderConfirmAdapter owner) {
        this.owner = owner;
    }
}
