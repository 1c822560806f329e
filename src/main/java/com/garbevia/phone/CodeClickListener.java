package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

/**
 * Shows the code captured at construction as a short toast on every click.
 */
class CodeClickListener implements View.OnClickListener {
     final ParentHolder holder;

    private final Object code;

    CodeClickListener(final ParentHolder parentholder, Object obj) {
        super();
        holder = parentholder;
        code = obj;
    }

     @Override
     public void onClick(final View view) {
        // code must be non-null, since toString is called on each click.
        Toast.makeText(holder.activity.context, "Code: " + code.toString(),
                       Toast.LENGTH_SHORT)
             .show();
    }
}
