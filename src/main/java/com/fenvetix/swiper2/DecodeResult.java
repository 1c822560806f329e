/*
 * Failure outcomes of a card read, stored in swiper.result and posted with message 9.
 */
package com.fenvetix.swiper2;

public enum DecodeResult {
	DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR, DECODE_UNKNOWN_ERROR, DECODE_RESULT_MAX
}
