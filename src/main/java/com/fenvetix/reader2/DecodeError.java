/*
 * Decode failure kinds, each with a numeric code; readCard uses swipe-fail for unsuccessful
 * swipes.
 */
package com.fenvetix.reader2;

public enum DecodeError {
	
	DECODE_SWIPE_FAIL(1),
	
	DECODE_CRC_ERROR(2),
	
	DECODE_COMM_ERROR(3),
	
	DECODE_UNKNOWN_ERROR(4);
	
	private int code;

	private DecodeError(int code) {
		this.code = code;
	}

}
