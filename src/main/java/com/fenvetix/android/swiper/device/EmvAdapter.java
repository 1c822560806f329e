package com.fenvetix.android.swiper.device;

/**
 * A reader that runs EMV (chip) reads as well as swipes: the controller sends it parameters, the amount and its
 * input resets.
 */
public interface EmvAdapter extends CommandDriver {
    void setParams(String[] params);

    void startSwiper(String amount);

    void clearInputBuffer();
}
