/*
 * Records the loan flow chosen on the first-sale confirm screen: each time the radio selection
 * changes, the checked button's tag string is written to the activity's loanFlow field.
 */
package com.garbevia.phone.shopfuxiao;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class FirstSaleConfirmCheckListener implements RadioGroup.OnCheckedChangeListener {
    final AddCustomerFirstSaleFormConfirmActivity activity;

    FirstSaleConfirmCheckListener(AddCustomerFirstSaleFormConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RadioButton rb = (RadioButton) activity.findViewById(checkedId);
        activity.loanFlow = rb.getTag().toString();
    }
}
