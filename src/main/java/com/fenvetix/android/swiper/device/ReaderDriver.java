/*
 * Common contract for every reader driver: setting a listener, activation, starting, stopping and
 * cancelling decoding, and status queries. In every driver shown, getState returns null only when
 * the driver holds no vendor reader.
 */
package com.fenvetix.android.swiper.device;

import com.fenvetix.android.swiper.ReaderModel;
import com.fenvetix.android.swiper.ReaderState;

/**
 * 刷卡器抽象接口
 * 
 * @see com.fenvetix.android.swiper.ReaderModel
 */
public interface ReaderDriver {

	 void setListener(ReaderListener listener);

	 void setActive(boolean active);

	 void startDecoding();

	 void stopDecoding();

	 void cancelDecoding();

	 boolean isReady();

	 ReaderState getState();

	 boolean isConnected();

	 String getSerialNumber();

	 ReaderModel getModel();
}
