/*
 * Dismisses the hotel search price popup on tap without reading the seek bars, so neither tab's
 * price label changes.
 */
package com.garbevia.phone.book;

import android.view.View;

/** Dismisses the price popup without applying changes. */
class HotelPriceCancelListener implements View.OnClickListener {
    final HotelSearchActivity activity;

    HotelPriceCancelListener(HotelSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pricePopup.dismiss();
    }
}
