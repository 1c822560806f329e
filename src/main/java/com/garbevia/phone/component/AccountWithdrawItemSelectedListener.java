package com.garbevia.phone.component;

import android.view.View;
import android.widget.AdapterView;

class AccountWithdrawItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final AccountWithdrawLayout layout;

    AccountWithdrawItemSelectedListener(AccountWithdrawLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        Object obj = adapterview.getItemAtPosition(i);
        layout.selectedAccountType = obj.toString();
        new AccountWithdrawTask(layout).execute(new String[] { "Balance" });
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) { // noop
    }
}
