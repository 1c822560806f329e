/*
 * Caches the seven text views of one customer row, so CustomerListAdapter can refill a recycled
 * row without looking them up again.
 */
package com.garbevia.phone.util;

import android.widget.TextView;

public final class CustomerViewHolder {
    final CustomerListAdapter adapter;
    public TextView addDateView;
    public TextView customerNoView;
    public TextView gradeView;
    public TextView parentNoView;
    public TextView qualificationView;
    public TextView recommendNoView;
    public TextView rowNumberView;

    public CustomerViewHolder(CustomerListAdapter adapter) {
        this.adapter = adapter;
    }
}
