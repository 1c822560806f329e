/*
 * Each click raises the New withdrawal layout's pageIndex by one and then starts a fresh task,
 * since an AsyncTask instance can run only once.
 */
package com.garbevia.phone.component;

import android.view.View;

class CustomerListBonusWithDrawApplyNewClickListener implements View.OnClickListener {
    final CustomerListBonusWithDrawApplyNewLayout layout;

    CustomerListBonusWithDrawApplyNewClickListener(CustomerListBonusWithDrawApplyNewLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.pageIndex += 1;
        new CustomerListBonusWithDrawApplyNewTask(layout).execute();
    }
}
