/*
 * Shows the result rows of one payment on a bill page, taking the PaymentInfo from the intent and
 * the layout and bill view by resource name.
 */
package com.fenvetix.cashier.ui;

import android.os.Bundle;

import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.ui.component.TransactionInfoView;

/**
 * The bill of a payment the full-screen cashier made: its result rows.
 */
public class FenvetixPrintBillActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("fenvetix_activity_print_bill"));
        // The intent must carry the PaymentInfo under its class name; without it info is null and
        // the call to getResultInfo below throws.
        PaymentInfo info = (PaymentInfo) getIntent().getSerializableExtra(PaymentInfo.class.getName());
        TransactionInfoView bill = (TransactionInfoView) findViewById(getId("fenvetix_print_bill_info"));
        bill.addList(this, info.getResultInfo(), true, 0xFF000000);
    }
}
