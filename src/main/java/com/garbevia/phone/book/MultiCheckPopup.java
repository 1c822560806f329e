package com.garbevia.phone.book;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevia.phone.R;

/**
 * Generic bottom popup with a single-choice list and a cancel/confirm footer.
 * Callers vary only in which adapter they supply and what to do on confirm.
 */
public final class MultiCheckPopup {

  /**
   * Shows the popup at the bottom of the activity's decor view.
   *
   * @param activity current activity (for inflater + anchor)
   * @param popupId caller-supplied identifier passed back on confirm
   * @param title header text; the layout's default is kept when empty
   * @param items adapter providing the choice data
   * @param initialPosition which row is pre-checked; -1 for none
   * @param onConfirm invoked with the selected index when Confirm is tapped; may be null
   */
  public static final void showMultiCheckPopup(
      Activity activity,
      int popupId,
      String title,
      BaseAdapter items,
      int initialPosition,
      OnSelectionConfirmListener onConfirm) {
    // A null parent means layout params from a root are not applied; the popup sets its own width
    // and height.
    View contentView =
        LayoutInflater.from(activity).inflate(R.layout.popup_multicheck_list, null);
    // Full width, height from content. The final true makes the popup focusable, so it takes key
    // input such as back.
    PopupWindow popup =
        new PopupWindow(
            contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popup.setAnimationStyle(R.style.popupwindow_animation);
    // A transparent background drawable is set so the popup can be closed by touches outside it.
    popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // title must not be null; an empty title keeps the layout's default text.
    if (!title.equals("")) {
      ((TextView) contentView.findViewById(R.id.bottom_popup_title)).setText(title);
    }
    ListView checkList = (ListView) contentView.findViewById(R.id.popup_multicheck_list);
    // Single-choice mode makes getCheckedItemPosition return the one checked row, or -1 when none
    // is checked.
    checkList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    checkList.setAdapter(items);
    if (initialPosition != -1) {
      checkList.setItemChecked(initialPosition, true);
      // Scrolls the pre-checked row into view.
      checkList.setSelection(initialPosition);
    }
    contentView
        .findViewById(R.id.bottom_popup_confirm)
        .setOnClickListener(new PopupConfirmClickListener(popup, onConfirm, popupId, checkList));
    contentView.findViewById(R.id.bottom_popup_cancel).setOnClickListener(new PopupCancelClickListener(popup));
    popup.showAtLocation(activity.getWindow().getDecorView(),
        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
  }
}
