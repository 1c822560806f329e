package com.fenvetix.cashier.ui.fragment;

import android.widget.TextView;

import com.fenvetix.cashier.payment.PaymentInfo;

/**
 * The cashier's failure: shown with the reason when the order, the reader or the payment failed.
 */
public class FenvetixFailFragment extends CashierFragment {

    public FenvetixFailFragment() {
        super("fenvetix_fragment_fail", "fenvetix_fail_message");
    }

    private void show(String reason) {
        ((TextView) shown).setText(reason);
        setVisibility(true);
    }

    @Override
    public void onValidateTransInfoFailed(Exception e) {
        show(e.getMessage());
    }

    @Override
    public void onValidateDeviceFailed(Exception e) {
        show(e.getMessage());
    }

    @Override
    public void onPaymentFailed(PaymentInfo transInfo) {
        show(transInfo.errMsg);
    }
}
