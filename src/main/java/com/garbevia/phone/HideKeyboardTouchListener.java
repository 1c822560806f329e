package com.garbevia.phone;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user touches outside it while an EditText has focus.
 */
class HideKeyboardTouchListener implements View.OnTouchListener {
     final ShippingAddressActivity activity;

     HideKeyboardTouchListener(ShippingAddressActivity shippingaddressactivity) {
        super();
        activity = shippingaddressactivity;
    }

     @Override
	public boolean onTouch(View view, MotionEvent motionevent) {
        // Runs once per gesture.
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager inputmethodmanager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputmethodmanager.isActive()) {
                View view1 = activity.getWindow().getCurrentFocus();
                if (view1 instanceof EditText)
                    inputmethodmanager.hideSoftInputFromWindow(view1.getWindowToken(),
                                                               0);
            }
        }
        // Returning false lets the touched view still handle the event, so taps and scrolling keep
        // working.
        return false;
    }
}
