/*
 * Closes the activity's location-prompt dialog when its cancel button is tapped; it opens no
 * settings screen and starts nothing else.
 */
package com.garbevia.phone.book;

import android.view.View;

/** Cancels the location-prompt dialog. */
class HotelLocationCancelListener implements View.OnClickListener {
    final HotelSearchActivity activity;

    HotelLocationCancelListener(HotelSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.gpsDialog.dismiss();
    }
}
