/*
 * Adapts matched station or train names to rows of the train select item layout, putting each
 * string in the item name view. Each row gets a click listener that returns its name to the
 * selection activity.
 */
package com.garbevia.phone.book;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garbevia.phone.R;

import java.util.List;

/** String array adapter that uses the train select item layout and wires up click handlers. */
class TrainSelectSuggestAdapter extends ArrayAdapter<String> {
    final TrainSelectActivity activity;

    TrainSelectSuggestAdapter(TrainSelectActivity activity, Context context, List<String> items) {
        super(activity.context, R.layout.train_select_item, R.id.trainselect_item_name, items);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final View v = super.getView(position, convertView, parent);
        // A new listener is attached on every bind, recycled rows included, and it reads the row's
        // text only when clicked.
        v.setOnClickListener(new TrainSelectClickListener(this));
        return v;
    }
}
