/*
 * Hides the soft keyboard when the user touches the view this listener is attached to while a text
 * field has focus.
 */
package com.garbevia.phone;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideKeyboardOnTouchListener implements View.OnTouchListener {
    HideKeyboardOnTouchListener(DHKCustomerOrderAddressActivity addressActivity) {
        activity = addressActivity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Runs once per gesture, not on every move or up event.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focus is looked up only while the input method is active.
            if(inputManager.isActive()) {
                View focusedView = activity.getWindow().getCurrentFocus();
                // The keyboard is hidden only when the focused view is an EditText; focus on any
                // other view leaves the keyboard as it is.
                if(focusedView instanceof EditText)
                    inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
        // Returning false leaves the event unconsumed, so the touched view still handles its own
        // clicks and scrolling.
        return false;
    }

    final DHKCustomerOrderAddressActivity activity;
}
