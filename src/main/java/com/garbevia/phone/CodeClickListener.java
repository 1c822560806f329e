/*
 * On click, shows a short toast with the value captured at construction, using the context reached
 * through the binder's activity.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class CodeClickListener implements View.OnClickListener {
     final SaleOrderViewBinder binder;

    /**
     * Turned into text with toString() at each click, so it must be non-null.
     */
    private final Object code;

    CodeClickListener(final SaleOrderViewBinder binder, Object value) {
        super();
        this.binder = binder;
        code = value;
    }

     @Override
     public void onClick(final View view) {
        Toast.makeText(binder.activity.context, "Code: " + code.toString(),
                       Toast.LENGTH_SHORT)
             .show();
    }
}
