/*
 * Callbacks CSwiper uses to report that it awaits a device and to report errors, such as code -3.
 */
package com.fenvetix.swiper;

public interface CSwiperStateChangedListener {

	void onWaitingForDevice();

	void onError(int errorCode, String errorMessage);
}
