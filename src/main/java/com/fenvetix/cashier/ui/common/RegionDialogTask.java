package com.fenvetix.cashier.ui.common;

import java.util.List;

class RegionDialogTask implements Runnable {
    final RegionLoadTask this$1;
    private final List val$regions;

    RegionDialogTask(RegionLoadTask correctMerchantInfoActivity$4, List list) {
        this$1 = correctMerchantInfoActivity$4;
        val$regions = list;
    }

    /**
     * Runs through defaultHandler so showAreaSelectionDialog gets the region tree on the handler's
     * thread.
     */
    @Override
    public void run() {
        this$1.activity.showAreaSelectionDialog(val$regions);
    }
}
