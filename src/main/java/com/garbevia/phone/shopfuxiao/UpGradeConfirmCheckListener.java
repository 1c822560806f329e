/*
 * Keeps the loan flow picked on the upgrade confirm screen: each radio selection change stores the
 * checked button's tag string in the activity's loanFlow field.
 */
package com.garbevia.phone.shopfuxiao;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class UpGradeConfirmCheckListener implements RadioGroup.OnCheckedChangeListener {
    final AddCustomerUpGradeSaleFormConfirmActivity activity;

    UpGradeConfirmCheckListener(AddCustomerUpGradeSaleFormConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RadioButton rb = (RadioButton) activity.findViewById(checkedId);
        activity.loanFlow = rb.getTag().toString();
    }
}
