/*
 * Closes the dialog with cancel rather than dismiss, so a cancel listener set on the dialog, if
 * any, also runs.
 */
package com.fenvetix.cashier.ui.common;

import android.content.DialogInterface;

class CorrectMerchantInfoActivity$5 implements DialogInterface.OnClickListener {
    final CorrectMerchantInfoActivity activity;

    CorrectMerchantInfoActivity$5(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
