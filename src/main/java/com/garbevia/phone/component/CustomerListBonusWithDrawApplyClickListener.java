/*
 * Each click loads the next page of bonus withdrawal applications. It raises the layout's
 * pageIndex by one and starts a new task, since an AsyncTask runs only once.
 */
package com.garbevia.phone.component;

import android.view.View;

class CustomerListBonusWithDrawApplyClickListener implements View.OnClickListener {
    final CustomerListBonusWithDrawApplyLayout layout;

    CustomerListBonusWithDrawApplyClickListener(CustomerListBonusWithDrawApplyLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.pageIndex += 1;
        new CustomerListBonusWithDrawApplyTask(layout).execute();
    }
}
