/*
 * Fills the bill view with the validated order's confirmation rows, drawn in opaque black.
 */
package com.fenvetix.cashier.ui.fragment;

import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.ui.component.TransactionInfoView;

/**
 * The cashier's bill: the validated order's rows.
 */
public class FenvetixBillFragment extends CashierFragment {

    public FenvetixBillFragment() {
        super("fenvetix_fragment_bill", "fenvetix_bill_info");
    }

    @Override
    public void onValidateTransInfoSucceed(PaymentInfo transInfo) {
        TransactionInfoView billInfo = (TransactionInfoView) shown;
        // Clearing first makes a repeated validation replace the rows instead of adding to them.
        billInfo.removeAllViews();
        billInfo.addList(getActivity(), transInfo.getConfirmInfo(), true, 0xFF000000);
    }
}
