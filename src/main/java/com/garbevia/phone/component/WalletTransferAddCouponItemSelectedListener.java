/*
 * Tracks the coupon chosen in the layout's couponSpinner and reloads the balance on each
 * selection.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.AdapterView;

import com.garbevia.model.NamedValue;

class WalletTransferAddCouponItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final WalletTransferAddCouponLayout layout;

    WalletTransferAddCouponItemSelectedListener(WalletTransferAddCouponLayout walletTransferAddCouponLayout) {
        super();
        layout = walletTransferAddCouponLayout;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The selection is read from couponSpinner itself rather than from the position argument.
        // Its value is stored as couponId before the "Balance" task starts, so that request sees
        // the new coupon.
        NamedValue coupon = (NamedValue) ((NamedValue) layout.couponSpinner.getSelectedItem());
        layout.couponId = coupon.getValue();
        new WalletTransferAddCouponTask(layout).execute(new String[] { "Balance" });
    }

    @Override
    public void onNothingSelected(AdapterView parent) { // noop
    }
}
