/*
 * Reader states; tryStart throws unless the state is STATE_IDLE.
 */
package com.fenvetix.swiper2;

public enum ReaderState {
	STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING, STATE_MAX}
