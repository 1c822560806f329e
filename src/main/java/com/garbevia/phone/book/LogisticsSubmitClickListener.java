/*
 * Checks that a logistics company type has been chosen and shows a short toast if not. It then
 * copies the typed tracking number into postId and starts a LogisticsQueryTask.
 */
package com.garbevia.phone.book;

import android.view.View;
import android.widget.Toast;

/** Validates selection state then kicks off the logistics query. */
class LogisticsSubmitClickListener implements View.OnClickListener {
  final LogisticsActivity activity;

  LogisticsSubmitClickListener(LogisticsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // A null type ends the click early, so the number field is not read and no query starts.
    if (activity.logisticsType == null) {
      Toast.makeText(activity.context, "请选择快递公司", Toast.LENGTH_SHORT).show();
      return;
    }
    activity.postId = activity.logisticsNoInput.getText().toString();
    new LogisticsQueryTask(activity).execute();
  }
}
