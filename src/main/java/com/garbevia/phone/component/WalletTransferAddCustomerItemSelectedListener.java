package com.garbevia.phone.component;

import android.view.View;
import android.widget.AdapterView;

import com.garbevia.model.NamedValue;

class WalletTransferAddCustomerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final WalletTransferAddCustomerLayout layout;

    WalletTransferAddCustomerItemSelectedListener(WalletTransferAddCustomerLayout walletaddcustomerlayout) {
        super();
        layout = walletaddcustomerlayout;
    }

    @Override
    public void onItemSelected(AdapterView paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
        NamedValue namedvalue = (NamedValue) ((NamedValue) layout.walletTypeSpinner.getSelectedItem());
        layout.accountType = namedvalue.getValue();
        new WalletTransferAddCustomerTask(layout).execute(new String[] { "Balance" });
    }

    @Override
    public void onNothingSelected(AdapterView paramAnonymousAdapterView) { // noop
    }
}
