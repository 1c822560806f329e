/*
 * Opens the bank list for picking the account's bank with request code 99. It uses list type
 * "18X_2" when accountType is "1", the company tab, and "18X" otherwise.
 */
package com.fenvetix.cashier.ui.common;

import android.content.Intent;
import android.view.View;

class CorrectMerchantInfoActivity$8 implements View.OnClickListener {
    final CorrectMerchantInfoActivity activity;

    CorrectMerchantInfoActivity$8(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!(activity.getCurrentFocus() == null || activity.getCurrentFocus().getWindowToken() == null)) {
            activity.imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
        }
        Intent intent = !activity.accountType.equals("1") ? CommonBankListActivity.getIntent(activity, "", "18X") : CommonBankListActivity.getIntent(activity, "", "18X_2");
        activity.startActivityForResult(intent, 99);
        // The branch is cleared right away, before any result, so a branch from the earlier bank
        // does not remain.
        activity.mOpenBankBranchEdit.setText("");
    }
}
