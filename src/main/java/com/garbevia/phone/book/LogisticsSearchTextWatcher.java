/*
 * Rebuilds the company suggestion dropdown after each edit of the search field. The trimmed,
 * lower-cased query is matched against the activity's entries, and the first comma-separated field
 * of each matching entry is collected once. A new LogisticsSuggestAdapter shows those fields in
 * the search popup. Empty input or no matches closes the popup.
 */
package com.garbevia.phone.book;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;

/** Filters the suggestion dropdown as the user types a company name. */
class LogisticsSearchTextWatcher implements TextWatcher {
    final LogisticsSelectActivity activity;

    LogisticsSearchTextWatcher(LogisticsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the query is lower-cased; entries are compared as stored, so only entries whose
        // text matches the lower-cased query exactly are found.
        String query = s.toString().trim().toLowerCase();
        if (!query.equals("")) {
            List<String> matchedNames = new ArrayList<String>();
            for (String entry : activity.entries) {
                // The query must start right after a comma or an opening parenthesis in the entry.
                // For example, query ab matches entry xx,abc because ",xx,abc" contains ",ab".
                if ((new StringBuilder(",").append(entry).toString())
                        .indexOf(new StringBuilder(",").append(query).toString())
                        >= 0
                        || (new StringBuilder("(").append(entry).toString())
                                .indexOf(new StringBuilder("(").append(query).toString())
                                >= 0) {
                    String logisticsId = entry.split(",")[0];
                    // The contains check keeps each first field in the list once, even when
                    // several entries share it.
                    if (!matchedNames.contains(logisticsId)) {
                        matchedNames.add(logisticsId);
                    }
                }
            }
            // A fresh adapter is built on every non-empty edit, but nothing is set or shown while
            // searchPopup is null.
            if (activity.searchPopup != null) {
                android.widget.ArrayAdapter<String> adapter =
                        new LogisticsSuggestAdapter(activity, activity.appContext, matchedNames);
                activity.searchDropdownList.setAdapter(adapter);
                if (matchedNames.size() > 0) {
                    if (activity.searchPopup.isShowing()) {
                        activity.searchPopup.update();
                    } else {
                        // The dropdown is anchored below the search input and shifted up by one
                        // pixel.
                        activity.searchPopup.showAsDropDown(activity.searchInput, 0, -1);
                    }
                } else {
                    activity.searchPopup.dismiss();
                }
            }
        } else if (activity.searchPopup.isShowing()) {
            activity.searchPopup.dismiss();
        }
    }
}
