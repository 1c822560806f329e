/*
 * Each click loads the next page of bonus transfer applications. It raises the layout's pageIndex
 * by one and starts a new task, since an AsyncTask runs only once.
 */
package com.garbevia.phone.component;

import android.view.View;

class CustomerListBonusTransferApplyClickListener implements View.OnClickListener {
    final CustomerListBonusTransferApplyLayout layout;

    CustomerListBonusTransferApplyClickListener(CustomerListBonusTransferApplyLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.pageIndex += 1;
        new CustomerListBonusTransferApplyTask(layout).execute();
    }
}
