/*
 * Handles the confirm button of MultiCheckPopup: it closes the popup, then reports the popup id
 * and the list's checked position to the caller's callback.
 */
package com.garbevia.phone.book;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

/** Dismisses the popup and invokes the caller's confirm callback. */
class PopupConfirmClickListener implements View.OnClickListener {
  private final PopupWindow popup;
  private final OnSelectionConfirmListener onConfirm;
  private final int popupId;
  private final ListView checkList;

  PopupConfirmClickListener(
      PopupWindow popup, OnSelectionConfirmListener onConfirm, int popupId, ListView checkList) {
    this.popup = popup;
    this.onConfirm = onConfirm;
    this.popupId = popupId;
    this.checkList = checkList;
  }

  @Override
  public void onClick(View v) {
    // Dismissal comes first, so the callback runs after the popup is closed. When no callback was
    // supplied, the call is skipped. The position is -1 when no row is checked.
    popup.dismiss();
    if (onConfirm != null) {
      onConfirm.onSelectionConfirmed(popupId, checkList.getCheckedItemPosition());
    }
  }
}
