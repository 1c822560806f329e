/*
 * When isInputValid passes, the confirm button is disabled before registerThread runs, so further
 * taps are ignored until message 24 re-enables it.
 */
package com.fenvetix.cashier.ui.common;

import android.view.View;

class CorrectMerchantInfoActivity$11 implements View.OnClickListener {
    final CorrectMerchantInfoActivity activity;

    CorrectMerchantInfoActivity$11(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isInputValid()) {
            activity.disableView(activity.registerComfirm);
            activity.registerThread();
        }
    }
}
