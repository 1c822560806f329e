package com.fenvetix.cashier.ui;

import com.fenvetix.cashier.core.ThreadRegistry;
import com.fenvetix.cashier.keys.swiper.CardType;
import com.fenvetix.cashier.keys.swiper.SwiperManager;

/**
 * After the host replies, settles the payment differently by card type.
 */
class FenvetixBaseActivity$23 implements Runnable {
    final FenvetixBaseActivity activity;

    FenvetixBaseActivity$23(FenvetixBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // For MSC cards the result is reported at once, and only resultCode 1 counts as success.
        if (SwiperManager.peekInstance().getSwipeResult().getCardType() == CardType.MSC) {
            if (((FenvetixBaseActivity) this.activity).transInfo.resultCode == 1) {
                this.activity.onPaymentSucceed(((FenvetixBaseActivity) this.activity).transInfo);
            } else {
                this.activity.onPaymentFailed(((FenvetixBaseActivity) this.activity).transInfo);
            }
        } else {
            // Other cards run secondIssuance on its own thread, which also treats any code but 1
            // as failed.
            ThreadRegistry.start("SecIss", new Runnable() {
                @Override
                public void run() {
                    boolean succeeded = ((FenvetixBaseActivity) FenvetixBaseActivity$23.this.activity).transInfo.resultCode == 1;
                    FenvetixBaseActivity$23.this.activity.swiperManagerHandler.secondIssuance(succeeded, ((FenvetixBaseActivity) FenvetixBaseActivity$23.this.activity).transInfo.icc55, ((FenvetixBaseActivity) FenvetixBaseActivity$23.this.activity).transInfo.getAuthcode());
                }
            });
        }
    }
}
