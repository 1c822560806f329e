/*
 * Hides the soft keyboard when a view has focus, then calls getChina.
 */
package com.fenvetix.cashier.ui.common;

import android.view.View;

class CorrectMerchantInfoActivity$14 implements View.OnClickListener {
    final CorrectMerchantInfoActivity activity;

    CorrectMerchantInfoActivity$14(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // Both null checks guard hideSoftInputFromWindow, which needs the focused view's window
        // token.
        if (!(activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null)) {
            activity.imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
        }
        activity.getChina();
    }
}
