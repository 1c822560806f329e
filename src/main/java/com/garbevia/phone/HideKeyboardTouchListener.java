/*
 * Hides the soft keyboard when the shipping address screen is touched while an EditText has focus.
 * It returns false, so the touch is never consumed and the touched view still handles it normally.
 */
package com.garbevia.phone;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class HideKeyboardTouchListener implements View.OnTouchListener {
     final ShippingAddressActivity activity;

     HideKeyboardTouchListener(ShippingAddressActivity shippingAddressActivity) {
        super();
        activity = shippingAddressActivity;
    }

     @Override
	public boolean onTouch(View view, MotionEvent event) {
        // Runs once per gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no arguments, isActive() reports whether the input method is active at all; if
            // it is not, there is nothing to hide.
            if (inputManager.isActive()) {
                View focusedView = activity.getWindow().getCurrentFocus();
                // The call needs the focused view's window token. A null focus or a non-EditText
                // fails the instanceof test, so the keyboard is left alone.
                if (focusedView instanceof EditText)
                    inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(),
                                                               0);
            }
        }
        return false;
    }
}
