/*
 * Card-read decode failures, each paired with a small integer code from 1 to 4.
 */
package com.fenvetix.android.swiper;

/**
 * enum类代表刷卡错误码的统一
 * 
 * @see com.fenvetix.sdk.SdkDecodeError
 */
public enum DecodeError {
	DECODE_SWIPE_FAIL(1), DECODE_CRC_ERROR(2), DECODE_COMM_ERROR(3), DECODE_UNKNOWN_ERROR(4);

	private int code;

	DecodeError(int code) {
		this.code = code;
	}
}
