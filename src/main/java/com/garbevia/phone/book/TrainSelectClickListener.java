/*
 * Reads the text of the tapped suggestion row's name view and passes it unchanged to the selection
 * activity's returnSelection, with no lookup of a second entry field.
 */
package com.garbevia.phone.book;

import android.view.View;
import android.widget.TextView;

import com.garbevia.phone.R;

/** Returns the tapped suggestion to the opening screen. */
class TrainSelectClickListener implements View.OnClickListener {
    final TrainSelectSuggestAdapter adapter;

    TrainSelectClickListener(TrainSelectSuggestAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        String s = ((TextView) v.findViewById(R.id.trainselect_item_name))
                .getText()
                .toString();
        adapter.activity.returnSelection(s);
    }
}
