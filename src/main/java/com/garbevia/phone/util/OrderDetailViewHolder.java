/*
 * Static slots for the fourteen text views of an order detail row. OrderDetailAdapter overwrites
 * them on every bind, so outside a bind they refer to the last row bound. The private constructor
 * prevents instances.
 */
package com.garbevia.phone.util;

import android.widget.TextView;

final class OrderDetailViewHolder {
    static TextView priceText;
    static TextView priceView;
    static TextView productNameText;
    static TextView productNameView;
    static TextView productNoText;
    static TextView productNoView;
    static TextView pvText;
    static TextView pvView;
    static TextView qtyText;
    static TextView qtyView;
    static TextView totalMoneyText;
    static TextView totalMoneyView;
    static TextView totalPvText;
    static TextView totalPvView;

    private OrderDetailViewHolder() {
    }
}
