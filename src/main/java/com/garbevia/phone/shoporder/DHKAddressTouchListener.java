/*
 * Hides the soft keyboard when the address form is touched while an EditText has focus. It acts
 * only on ACTION_DOWN and returns false, so the touch still goes on to the view's normal handling.
 */
package com.garbevia.phone.shoporder;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Handles touch events on address form to dismiss keyboard.
 */
class DHKAddressTouchListener implements View.OnTouchListener {

    final DHKShopOrderAddressActivity activity;

    DHKAddressTouchListener(DHKShopOrderAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager inputMgr = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive with no argument reports whether the input method is active at all; the
            // focus check below limits hiding to text fields.
            if (inputMgr.isActive()) {
                View focused = activity.getWindow().getCurrentFocus();
                if (focused instanceof EditText) {
                    inputMgr.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
            }
        }
        // Returning false leaves the event unconsumed, so clicks and scrolling on the form still
        // work.
        return false;
    }
}
