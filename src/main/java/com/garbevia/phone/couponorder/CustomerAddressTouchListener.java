/*
 * Hides the soft keyboard on touch down, but only while the input method is active and an EditText
 * holds focus.
 */
package com.garbevia.phone.couponorder;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard on touch down while an input field has focus.
 */
class CustomerAddressTouchListener implements View.OnTouchListener {

    final CustomerCouponOrderAddressActivity activity;

    CustomerAddressTouchListener(CustomerCouponOrderAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                View focusedView = activity.getWindow().getCurrentFocus();
                if (focusedView instanceof EditText) {
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the touched view still gets its normal
        // touch handling.
        return false;
    }
}
