package com.fenvetix.cashier.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The page's bottom button (the line above it is the layout's). */
public class BtnWithTopLine extends Button {
    public BtnWithTopLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBtnText(String text) {
        setText(text);
    }
}
