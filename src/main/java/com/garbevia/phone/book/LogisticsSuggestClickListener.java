package com.garbevia.phone.book;

import android.view.View;
import android.widget.TextView;

import com.garbevia.phone.R;

/** Supplies the selected name and its matching code back to the activity on click. */
class LogisticsSuggestClickListener implements View.OnClickListener {
    final LogisticsSuggestAdapter adapter;

    LogisticsSuggestClickListener(LogisticsSuggestAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The row's shown text is used to look up its entry.
        String s = ((TextView) v.findViewById(R.id.logisticsselect_item_name))
                .getText()
                .toString();
        // Matches the text against a whole comma-separated field of an entry, and the first hit
        // wins.
        for (String extra : adapter.activity.entries) {
            if (("," + extra + ",").contains("," + s + ",")) {
                adapter.activity.selectedName = extra.split(",")[1];
                break;
            }
        }
        // With no hit, selectedName keeps its earlier value.
        adapter.activity.returnLogisticsName(new StringBuilder(s)
                .append("|")
                .append(adapter.activity.selectedName)
                .toString());
    }
}
