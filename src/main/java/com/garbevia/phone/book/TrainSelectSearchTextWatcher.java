/*
 * Rebuilds the station or train suggestion dropdown after each edit of the search field. The
 * trimmed, lower-cased query is matched against lower-cased copies of the activity's entries, and
 * the first comma-separated field of each match is kept once. A new TrainSelectSuggestAdapter
 * shows those fields in the dropdown popup. Empty input or no matches closes it.
 */
package com.garbevia.phone.book;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;

/** Filters the suggestion dropdown as the user types a station or train name. */
class TrainSelectSearchTextWatcher implements TextWatcher {
    final TrainSelectActivity activity;

    TrainSelectSearchTextWatcher(TrainSelectActivity activity) {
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
        String query = s.toString().trim().toLowerCase();
        if (!query.equals("")) {
            List<String> matchedNames = new ArrayList<String>();
            for (String entry : activity.entries) {
                // Lower-casing both sides makes the match ignore case. The query must still start
                // right after a comma or an opening parenthesis in the entry: for entry x,Abc and
                // query ab, ",x,abc" contains ",ab".
                if ((new StringBuilder(",").append(entry.toLowerCase()).toString())
                        .indexOf(new StringBuilder(",").append(query).toString())
                        >= 0
                        || (new StringBuilder("(").append(entry.toLowerCase()).toString())
                                .indexOf(new StringBuilder("(").append(query).toString())
                                >= 0) {
                    // The collected first field keeps its original case, because only the
                    // comparison copy is lower-cased.
                    String stationId = entry.split(",")[0];
                    if (!matchedNames.contains(stationId)) {
                        matchedNames.add(stationId);
                    }
                }
            }
            // Matches are computed even when dropdownPopup is null; only the adapter setup and
            // display are skipped.
            if (activity.dropdownPopup != null) {
                android.widget.ArrayAdapter<String> adapter =
                        new TrainSelectSuggestAdapter(activity, activity.context, matchedNames);
                activity.dropdownListView.setAdapter(adapter);
                if (matchedNames.size() > 0) {
                    if (activity.dropdownPopup.isShowing()) {
                        activity.dropdownPopup.update();
                    } else {
                        // The dropdown is shown below the search field, shifted up by one pixel.
                        activity.dropdownPopup.showAsDropDown(activity.searchEditText, 0, -1);
                    }
                } else {
                    activity.dropdownPopup.dismiss();
                }
            }
        } else if (activity.dropdownPopup.isShowing()) {
            activity.dropdownPopup.dismiss();
        }
    }
}
