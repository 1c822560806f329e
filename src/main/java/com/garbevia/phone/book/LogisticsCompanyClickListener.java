/*
 * When the company field is tapped, sends the hosting frame group to the logistics company
 * selection screen with its title and no extras.
 */
package com.garbevia.phone.book;

import android.view.View;

/** Launches the logistics company selection screen. */
class LogisticsCompanyClickListener implements View.OnClickListener {
  final LogisticsActivity activity;

  LogisticsCompanyClickListener(LogisticsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.frameGroup.navigateToWithTitle(LogisticsSelectActivity.class, "物流公司选择");
  }
}
