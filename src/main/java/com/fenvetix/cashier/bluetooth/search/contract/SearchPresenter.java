/*
 * Lets a caller start and stop a search and learn its reader model.
 */
package com.fenvetix.cashier.bluetooth.search.contract;

import com.fenvetix.android.swiper.ReaderModel;

public interface SearchPresenter {
    void startSearch();
    void stopSearch();
    ReaderModel getSwiperModel();
}
