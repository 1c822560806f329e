/*
 * Error kinds from the protocol that runCardLoop maps onto DecodeResult values.
 */
package com.fenvetix.swiper2;

public enum ErrorCode {
	ERROR_SUCCESS, ERROR_CHECK, ERROR_CMD, ERROR_LEN, ERROR_FRAME, ERROR_DATA, ERROR_UNKNOW, ERROR_MAX
}
