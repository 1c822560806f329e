/*
 * Records the loan-flow choice on the retail confirm page: when a radio button is checked, the
 * text of its tag is stored in the activity's loanFlow.
 */
package com.garbevia.phone.shopfuxiao;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class RetailSaleConfirmRadioListener implements RadioGroup.OnCheckedChangeListener {
    final AddCustomerRetailSaleFormConfirmActivity activity;

    RetailSaleConfirmRadioListener(AddCustomerRetailSaleFormConfirmActivity activity) { this.activity = activity; }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton button = (RadioButton) activity.findViewById(checkedId);
        // Every button in the group needs a tag, because the tag text, not the view id, becomes
        // loanFlow.
        activity.loanFlow = button.getTag().toString();
    }
}
