/*
 * Switches the form to the company account tab. It first saves what is on screen into
 * personBankInfo. It then loads companyBankInfo into the fields and into registerInfo, and sets
 * accountType to "1".
 */
package com.fenvetix.cashier.ui.common;

import android.view.View;

class CorrectMerchantInfoActivity$12 implements View.OnClickListener {
    final CorrectMerchantInfoActivity activity;

    CorrectMerchantInfoActivity$12(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.companyAccount.setBackgroundResource(activity.getDrawable("fenvetix_tab_2way_right_selected"));
        activity.individualAccount.setBackgroundResource(activity.getDrawable("fenvetix_tab_2way_left_normal"));
        activity.personBankInfo.bankName = activity.mOpenBankEdit.getText().toString();
        activity.personBankInfo.bankbranch = activity.mOpenBankBranchEdit.getText().toString();
        // The bank number has no field on screen, so it is read from registerInfo, which the
        // switch back overwrites from companyBankInfo.
        activity.personBankInfo.bankNo = activity.registerInfo.getBankNo();
        activity.personBankInfo.accountNo = activity.bankAccountNo.getText().toString();
        activity.personBankInfo.accountName = activity.bankAccountName.getText().toString();
        activity.initBankInfo();
        // These setText calls overwrite the very fields just saved, so the saves above must come
        // first.
        activity.mOpenBankEdit.setText(activity.companyBankInfo.bankName);
        activity.bankAccountName.setText(activity.companyBankInfo.accountName);
        activity.bankAccountNo.setText(activity.companyBankInfo.accountNo);
        activity.mOpenBankBranchEdit.setText(activity.companyBankInfo.bankbranch);
        activity.registerInfo.setBankName(activity.companyBankInfo.bankName);
        activity.registerInfo.setBankNo(activity.companyBankInfo.bankNo);
        activity.accountType = "1";
        // Disabling the active tab stops a second tap from copying the company values into
        // personBankInfo.
        activity.disableView(activity.companyAccount);
        activity.enableView(activity.individualAccount);
    }
}
