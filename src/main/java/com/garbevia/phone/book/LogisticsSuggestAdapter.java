/*
 * Adapts the matched company names to rows of the logistics select item layout, placing each
 * string in the item name view. Each row gets a click listener that reports the choice back to the
 * selection activity.
 */
package com.garbevia.phone.book;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garbevia.phone.R;

import java.util.List;

/** String array adapter using the logistics select item layout, with click binding. */
class LogisticsSuggestAdapter extends ArrayAdapter<String> {
    final LogisticsSelectActivity activity;

    LogisticsSuggestAdapter(LogisticsSelectActivity activity, Context context, List<String> items) {
        super(context, R.layout.logistics_select_item, R.id.logisticsselect_item_name, items);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final View v = super.getView(position, convertView, parent);
        // A new listener is attached each time a row is bound, recycled rows included, and it
        // reads the name from the row's text view only when clicked.
        v.setOnClickListener(new LogisticsSuggestClickListener(this));
        return v;
    }
}
