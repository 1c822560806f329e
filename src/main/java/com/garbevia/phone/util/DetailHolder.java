/*
 * Caches one row's name, quantity, price and PV text views and records its owning
 * ProductListAdapter.
 */
package com.garbevia.phone.util;

import android.widget.TextView;

class DetailHolder {
    public TextView productNameText;
    public TextView quantityText;
    public TextView priceText;
    public TextView pvText;
    final ProductListAdapter owner;
    
    DetailHolder(ProductListAdapter owner) {
        this.owner = owner;
    }
}
