/*
 * Closes the location-prompt dialog and tries to open the system location-source settings screen.
 * If no activity handles that action, it retries the same intent with the general settings action.
 */
package com.garbevia.phone.book;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** Cancels the dialog and opens the system location settings screen. */
class LocationSettingsClickListener implements View.OnClickListener {
  final HotelSearchActivity activity;

  LocationSettingsClickListener(HotelSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.gpsDialog.dismiss();
    Intent it = new Intent();
    it.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    // Sets FLAG_ACTIVITY_NEW_TASK so the settings screen is started in a separate task.
    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      activity.startActivity(it);
    } catch (ActivityNotFoundException e) {
      // Fall back to the general settings screen
      it.setAction(Settings.ACTION_SETTINGS);
      // Any failure of the fallback launch is swallowed, so the tap then only closes the dialog.
      try {
        activity.startActivity(it);
      } catch (Exception ignored) {
      }
    }
  }
}
