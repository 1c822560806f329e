/*
 * Queries the region tree for key "G_MT_AREA" and posts a RegionDialogTask to defaultHandler,
 * which shows the dialog. If the query throws, only the stack trace is printed and no dialog
 * appears. The finally block hides the progress dialog either way.
 */
package com.fenvetix.cashier.ui.common;

import com.fenvetix.cashier.network.api.CashierService;

class RegionLoadTask implements Runnable {
    final CorrectMerchantInfoActivity activity;

    RegionLoadTask(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showProgressDialog(null);
        try {
            activity.defaultHandler.post(new RegionDialogTask(this, CashierService.getInstance().queryRegionTree("G_MT_AREA")));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.hideProgressDialog();
        }
    }
}
