package com.fenvetix.cashier.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.cashier.payment.TransactionParams;

import java.util.List;

/**
 * The rows of a payment's confirmation or result: one "name value" line per TransactionParams.
 */
public class TransactionInfoView extends LinearLayout {

    public TransactionInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Adds the rows in this text colour (a row without a value shows its hint); with bold, a verified row's value is bold. */
    public void addList(Context context, List rows, boolean bold, int color) {
        for (Object item : rows) {
            TransactionParams row = (TransactionParams) item;
            TextView line = new TextView(context);
            line.setTextColor(color);
            line.setText(row.getKey() + " " + (row.getValue() != null ? row.getValue() : row.getExtra()));
            if (bold && row.isVerified()) {
                line.setTypeface(null, android.graphics.Typeface.BOLD);
            }
            addView(line);
        }
    }
}
