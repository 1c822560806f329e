/*
 * Hides the soft keyboard when a touch begins while an EditText in the ZZH address activity's
 * window has focus.
 */
package com.garbevia.phone.shoporder;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ZZHOrderAddressTouchListener implements OnTouchListener {
    final ZZHShopOrderAddressActivity activity;

    ZZHOrderAddressTouchListener(ZZHShopOrderAddressActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the initial finger-down acts; moves and releases are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                View currentFocus = activity.getWindow().getCurrentFocus();
                if (currentFocus instanceof EditText) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the touched view still receives it.
        return false;
    }
}
