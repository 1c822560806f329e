package com.fenvetix.sdk;

/**
 * Q2(01) reader state; the names are those of android.swiper.ReaderState, which Q2Model01Driver converts to by name.
 */
public enum SdkState {
	STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING
}
