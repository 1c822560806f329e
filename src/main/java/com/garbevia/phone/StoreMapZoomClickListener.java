/*
 * Steps the store map zoom on a button tap, keeping the level within 3 to 18, and applies the
 * resulting level to the map controller after every tap.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class StoreMapZoomClickListener implements View.OnClickListener {
  final StoreMapActivity activity;

  StoreMapZoomClickListener(StoreMapActivity storeMapActivity) {
    this.activity = storeMapActivity;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Any view other than the zoom-up button zooms out; at level 3 a toast is shown and the
      // level stays at 3.
      default:
        if (this.activity.zoomLevel > 3) {
          this.activity.zoomLevel--;
          break;

        }
        // At a limit, the level is unchanged but setZoom below still runs.
        Toast.makeText(this.activity.getApplicationContext(), "已经缩小到最小级别", Toast.LENGTH_SHORT).show();
        break;
      case R.id.ImageButtonZoomUp:
      	// At level 18 a toast is shown and the level stays at 18.
      	if( this.activity.zoomLevel < 18)
      	{
          this.activity.zoomLevel++;
      	}
      	else
      	{
          Toast.makeText(this.activity.getApplicationContext(), "已经放大到最大级别", Toast.LENGTH_SHORT).show();
      	}

      break;
    }
    this.activity.mapController.setZoom(this.activity.zoomLevel);
  }
}
