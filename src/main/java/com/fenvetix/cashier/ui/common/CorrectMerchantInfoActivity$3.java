/*
 * Click listener with an empty body, so the button performs no action of its own.
 */
package com.fenvetix.cashier.ui.common;

import android.content.DialogInterface;

class CorrectMerchantInfoActivity$3 implements DialogInterface.OnClickListener {
    final CorrectMerchantInfoActivity activity;

    CorrectMerchantInfoActivity$3(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
