/*
 * Opens the add-passenger form through the frame group, passing a title and the add-traveller
 * request code in a bundle.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;

import com.garbevia.phone.util.AppConstants;

/** Opens the "add passenger" form screen. */
class SelectPassengerAddListener implements View.OnClickListener {
  final SelectPassengerActivity activity;

  SelectPassengerAddListener(SelectPassengerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Bundle bundle = new Bundle();
    bundle.putString("title", "选择乘机人");
    bundle.putInt("requestCode", AppConstants.codeAddTraveller);
    // The title travels only inside the bundle; no separate screen title is given to the
    // navigation call.
    activity.frameGroup.navigateToWithBundle(AddPassengerActivity.class, bundle);
  }
}
