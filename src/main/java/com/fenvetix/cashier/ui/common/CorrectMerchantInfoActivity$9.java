/*
 * Opens the branch picker for the chosen bank with request code 816. It passes bank_name and
 * bank_code from registerInfo, after hiding the keyboard.
 */
package com.fenvetix.cashier.ui.common;

import android.content.Intent;
import android.view.View;

class CorrectMerchantInfoActivity$9 implements View.OnClickListener {
    final CorrectMerchantInfoActivity activity;

    CorrectMerchantInfoActivity$9(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!(activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null)) {
            activity.imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
        }
        // Blank or whitespace-only bank text counts as no bank chosen: a tip dialog appears and no
        // picker opens.
        String openBank = activity.mOpenBankEdit.getText().toString().trim();
        if (openBank == null || "".equals(openBank)) {
            activity.showInputTipsDialog("未选择开户行");
            return;
        }
        Intent intent = new Intent(activity, FenvetixRegisterBankBranchActivity.class);
        intent.putExtra("bank_name", activity.registerInfo.getBankName());
        intent.putExtra("bank_code", activity.registerInfo.getBankNo());
        activity.startActivityForResult(intent, 816);
    }
}
