/*
 * Each click raises the New layout's pageIndex by one and then starts a fresh task, since an
 * AsyncTask instance can run only once.
 */
package com.garbevia.phone.component;

import android.view.View;

class CustomerListBonusTransferApplyNewClickListener implements View.OnClickListener {
    final CustomerListBonusTransferApplyNewLayout layout;

    CustomerListBonusTransferApplyNewClickListener(CustomerListBonusTransferApplyNewLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.pageIndex += 1;
        new CustomerListBonusTransferApplyNewTask(layout).execute();
    }
}
