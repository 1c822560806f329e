/*
 * Switches the form to the individual account tab, mirroring the company tab listener. Current
 * screen values go into companyBankInfo, then personBankInfo fills the fields and registerInfo,
 * and accountType becomes "0".
 */
package com.fenvetix.cashier.ui.common;

import android.view.View;

class CorrectMerchantInfoActivity$13 implements View.OnClickListener {
    final CorrectMerchantInfoActivity activity;

    CorrectMerchantInfoActivity$13(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.companyAccount.setBackgroundResource(activity.getDrawable("fenvetix_tab_2way_right_normal"));
        activity.individualAccount.setBackgroundResource(activity.getDrawable("fenvetix_tab_2way_left_selected"));
        activity.companyBankInfo.bankName = activity.mOpenBankEdit.getText().toString();
        // The bank number comes from registerInfo because no field shows it. It is restored into
        // registerInfo when the company tab is chosen again.
        activity.companyBankInfo.bankNo = activity.registerInfo.getBankNo();
        activity.companyBankInfo.accountNo = activity.bankAccountNo.getText().toString();
        activity.companyBankInfo.accountName = activity.bankAccountName.getText().toString();
        activity.companyBankInfo.bankbranch = activity.mOpenBankBranchEdit.getText().toString();
        activity.initBankInfo();
        // These writes must follow the saves above, since they replace the text being saved.
        activity.mOpenBankEdit.setText(activity.personBankInfo.bankName);
        activity.bankAccountName.setText(activity.personBankInfo.accountName);
        activity.bankAccountNo.setText(activity.personBankInfo.accountNo);
        activity.mOpenBankBranchEdit.setText(activity.personBankInfo.bankbranch);
        activity.registerInfo.setBankName(activity.personBankInfo.bankName);
        activity.registerInfo.setBankNo(activity.personBankInfo.bankNo);
        activity.accountType = "0";
        // The individual tab is disabled while active so tapping it again cannot copy its own
        // values into companyBankInfo.
        activity.disableView(activity.individualAccount);
        activity.enableView(activity.companyAccount);
    }
}
