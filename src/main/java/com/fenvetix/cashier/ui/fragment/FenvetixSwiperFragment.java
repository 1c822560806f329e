/*
 * Shows the reader's current prompt and, at the end, the finishing message in the part's text
 * view.
 */
package com.fenvetix.cashier.ui.fragment;

import android.widget.TextView;

import com.fenvetix.cashier.connection.DeviceEvent;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;

/**
 * The cashier's reader step: what the reader waits for.
 */
public class FenvetixSwiperFragment extends CashierFragment {

    public FenvetixSwiperFragment() {
        super("fenvetix_fragment_swiper", "fenvetix_swiper_message");
    }

    @Override
    public void onProcessEvent(DeviceEvent event, SwiperInfo info) {
        // An event without a prompt keeps the previous text on screen, so a silent event never
        // blanks it.
        if (event.prompt() != null) {
            ((TextView) shown).setText(event.prompt());
        }
    }

    @Override
    public void onNotifyFinish(String msg) {
        ((TextView) shown).setText(msg);
    }
}
