package com.fenvetix.sdk;

/**
 * Q2(01) decode errors; the names are those of android.swiper.DecodeError, which Q2Model01Driver converts to by name.
 */
public enum SdkDecodeError {
	DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR, DECODE_UNKNOWN_ERROR
}
