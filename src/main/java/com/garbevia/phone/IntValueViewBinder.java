/*
 * Binds integer values into IntValueEditor views for a SimpleAdapter, and leaves every other view
 * type to the adapter's default binding.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.SimpleAdapter;

import com.garbevia.phone.widget.IntValueEditor;

class IntValueViewBinder implements SimpleAdapter.ViewBinder {
  final ShougouIntakeActivity activity;

  IntValueViewBinder(ShougouIntakeActivity shougouIntakeActivity) {
    this.activity = shougouIntakeActivity;
  }

  @Override
  public boolean setViewValue(View view, Object data, String text) {
    // The data's text must parse as an int, so "3" sets 3 and other text throws
    // NumberFormatException; returning true stops the default binding.
    if (view instanceof IntValueEditor) {
      ((IntValueEditor)view).setValue(Integer.valueOf(data.toString()).intValue());
      return true;
    }
    return false;
  }
}
