/*
 * Sets clickIndex to 4, a value the photo source dialog leaves as it is, then calls takePhotos.
 */
package com.fenvetix.cashier.ui.common;

import android.view.View;

class CorrectMerchantInfoActivity$7 implements View.OnClickListener {
    final CorrectMerchantInfoActivity activity;

    CorrectMerchantInfoActivity$7(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clickIndex = 4;
        activity.takePhotos();
    }
}
