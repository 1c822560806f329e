/*
 * Keeps the customer transfer layout's accountType in step with its walletTypeSpinner and reloads
 * the balance after each pick.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.AdapterView;

import com.garbevia.model.NamedValue;

class WalletTransferAddCustomerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final WalletTransferAddCustomerLayout layout;

    WalletTransferAddCustomerItemSelectedListener(WalletTransferAddCustomerLayout walletTransferAddCustomerLayout) {
        super();
        layout = walletTransferAddCustomerLayout;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The selection is taken from walletTypeSpinner rather than from the position argument.
        // Its value is stored as accountType before the "Balance" task starts, so the request sees
        // the new wallet type.
        NamedValue walletType = (NamedValue) ((NamedValue) layout.walletTypeSpinner.getSelectedItem());
        layout.accountType = walletType.getValue();
        new WalletTransferAddCustomerTask(layout).execute(new String[] { "Balance" });
    }

    @Override
    public void onNothingSelected(AdapterView parent) { // noop
    }
}
