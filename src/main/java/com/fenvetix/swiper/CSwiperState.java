/*
 * Session states of a CSwiper; start and stop switch it between idle and waiting for a device.
 */
package com.fenvetix.swiper;

public enum CSwiperState {
	STATE_IDLE,
	STATE_WAITING_FOR_DEVICE,
	STATE_RECORDING,
	STATE_DECODING,
	STATE_MAX,
}
