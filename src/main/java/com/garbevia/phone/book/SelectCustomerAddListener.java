/*
 * When the add button on the customer selection screen is tapped, sends the frame group to the
 * add-customer form with its title and no extras.
 */
package com.garbevia.phone.book;

import android.view.View;

/** Opens the "add customer" form screen. */
class SelectCustomerAddListener implements View.OnClickListener {
    final SelectCustomerActivity activity;

    SelectCustomerAddListener(SelectCustomerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.frameGroup.navigateToWithTitle(AddCustomerActivity.class, "新增入住人");
    }
}
