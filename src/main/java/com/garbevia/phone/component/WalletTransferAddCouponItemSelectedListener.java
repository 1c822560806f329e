package com.garbevia.phone.component;

import android.view.View;
import android.widget.AdapterView;

import com.garbevia.model.NamedValue;

class WalletTransferAddCouponItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final WalletTransferAddCouponLayout layout;

    WalletTransferAddCouponItemSelectedListener(WalletTransferAddCouponLayout walletaddcouponlayout) {
        super();
        layout = walletaddcouponlayout;
    }

    @Override
    public void onItemSelected(AdapterView paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
        NamedValue namedvalue = (NamedValue) ((NamedValue) layout.couponSpinner.getSelectedItem());
        layout.couponId = namedvalue.getValue();
        new WalletTransferAddCouponTask(layout).execute(new String[] { "Balance" });
    }

    @Override
    public void onNothingSelected(AdapterView paramAnonymousAdapterView) { // noop
    }
}
