package com.garbevia.phone.book;

/**
 * Selection-confirm handler.
 */
public interface OnSelectionConfirmListener {
  /**
   * @param popupId caller-supplied identifier distinguishing multiple popups
   * @param selectedIndex 0-based index of the checked row; -1 if nothing was checked
   */
  void onSelectionConfirmed(int popupId, int selectedIndex);
}
