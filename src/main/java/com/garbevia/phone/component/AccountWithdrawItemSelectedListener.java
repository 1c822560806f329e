/*
 * Keeps the withdraw layout's selectedAccountType in step with a spinner and reloads the balance
 * each time the selection changes.
 */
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
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The item's toString is stored before the task starts, so the balance request sees the
        // new type. A fresh task is built each time because an AsyncTask can run only once.
        Object accountType = parent.getItemAtPosition(position);
        layout.selectedAccountType = accountType.toString();
        new AccountWithdrawTask(layout).execute(new String[] { "Balance" });
    }

    @Override
    public void onNothingSelected(AdapterView parent) { // noop
    }
}
