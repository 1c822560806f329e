/*
 * Handles item taps on the selection screen's two lists, the search suggestion dropdown and the
 * main company list. Both branches look up the tapped text in the activity's entries and store the
 * second comma-separated field of the first match as selectedName. They then pass
 * text|selectedName to returnLogisticsName. Only the dropdown branch also closes the search popup.
 */
package com.garbevia.phone.book;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/** Handles taps from either the suggestion dropdown or the main logistics list. */
class LogisticsItemClickListener implements AdapterView.OnItemClickListener {
    final LogisticsSelectActivity activity;

    LogisticsItemClickListener(LogisticsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("LogisticsSelectActivity", "OnItemClickListener");
        if (parent == activity.searchDropdownList) {
            String selected = (String) activity.searchDropdownList.getAdapter().getItem(position);
            for (String entry : activity.entries) {
                // An entry matches when the selected text begins right after a comma or an opening
                // parenthesis, and the prefix lets the entry's first field count too. For entry
                // ab,XY and selection ab, ",ab,XY" contains ",ab". It is a prefix test per field,
                // so a short text can match a longer field.
                if ((new StringBuilder(",").append(entry).toString())
                        .indexOf(new StringBuilder(",").append(selected).toString())
                        >= 0
                        || (new StringBuilder("(").append(entry).toString())
                                .indexOf(new StringBuilder("(").append(selected).toString())
                                >= 0) {
                    activity.selectedName = entry.split(",")[1];
                    break;
                }
            }
            // If no entry matches, selectedName keeps whatever value it already held, and that
            // value is appended after the separator.
            activity.returnLogisticsName(new StringBuilder(String.valueOf(selected))
                    .append("|")
                    .append(activity.selectedName)
                    .toString());
            // The isShowing guard leaves an already hidden popup alone.
            if (activity.searchPopup.isShowing()) {
                activity.searchPopup.dismiss();
            }
        } else if (parent == activity.selectList) {
            // The main list uses the same matching and return format, but leaves the search popup
            // as it is.
            String selected = (String) activity.selectList.getAdapter().getItem(position);
            for (String entry : activity.entries) {
                if ((new StringBuilder(",").append(entry).toString())
                        .indexOf(new StringBuilder(",").append(selected).toString())
                        >= 0
                        || (new StringBuilder("(").append(entry).toString())
                                .indexOf(new StringBuilder("(").append(selected).toString())
                                >= 0) {
                    activity.selectedName = entry.split(",")[1];
                    break;
                }
            }
            activity.returnLogisticsName(new StringBuilder(String.valueOf(selected))
                    .append("|")
                    .append(activity.selectedName)
                    .toString());
        }
    }
}
