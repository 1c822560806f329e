package com.fenvetix.cashier.ui.common;

import com.fenvetix.cashier.network.api.CashierService;

class CorrectMerchantInfoActivity$4 implements Runnable {
    final CorrectMerchantInfoActivity activity;

    CorrectMerchantInfoActivity$4(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // On an exception only the stack trace is printed and no dialog appears. The progress
        // dialog is hidden either way.
        activity.showProgressDialog(null);
        try {
            activity.defaultHandler.post(new CorrectMerchantInfoActivity$4$1(this, CashierService.getInstance().queryRegionTree("G_MT_AREA")));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.hideProgressDialog();
        }
    }
}
