package com.garbevia.phone.book;

import android.view.View;
import android.widget.PopupWindow;

/** Dismisses the popup without invoking any confirm callback. */
class PopupCancelClickListener implements View.OnClickListener {
  private final PopupWindow popup;

  PopupCancelClickListener(PopupWindow popup) {
    this.popup = popup;
  }

  @Override
  public void onClick(View v) {
    popup.dismiss();
  }
}
