/*
 * Selects a store from the map's list popup: the tapped position becomes the activity's
 * selectedIndex before the store bubble is shown, then the popup closes.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;

class StoreMapItemClickListener implements AdapterView.OnItemClickListener {
  final StoreMapActivity activity;

  StoreMapItemClickListener(StoreMapActivity storeMapActivity) {
    this.activity = storeMapActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view,
                          int position, long id) {
    this.activity.selectedIndex = position;
    this.activity.showStoreBubble();
    this.activity.storeListPopup.dismiss();
  }
}
