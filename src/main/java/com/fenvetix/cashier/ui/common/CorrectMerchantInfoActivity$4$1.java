package com.fenvetix.cashier.ui.common;

import java.util.List;

class CorrectMerchantInfoActivity$4$1 implements Runnable {
    final CorrectMerchantInfoActivity$4 this$1;
    private final List val$regions;

    CorrectMerchantInfoActivity$4$1(CorrectMerchantInfoActivity$4 correctMerchantInfoActivity$4, List list) {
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
