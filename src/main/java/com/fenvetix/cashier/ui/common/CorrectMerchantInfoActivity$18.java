/*
 * Button listener whose only action is to dismiss the dialog it was clicked in.
 */
package com.fenvetix.cashier.ui.common;

import android.content.DialogInterface;

class CorrectMerchantInfoActivity$18 implements DialogInterface.OnClickListener {
    final CorrectMerchantInfoActivity activity;

    CorrectMerchantInfoActivity$18(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
