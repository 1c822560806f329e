package com.fenvetix.swiper.util;

/**
 * State shared by the LKLMobile reader classes: the frame sequence (1..255), the stop flag, and the exchanges with
 * the reader on the UART. The UART exchange (native com.uart.jnilib) is not in the repository, so no reader answers:
 * no KSN, never ready.
 */
public class SwiperUtils {

	public static volatile boolean stopped;

	public static int sequence;

	public static String getKsnAt(int sequence) {
		return null;
	}

	public static boolean isReady(int sequence) {
		return false;
	}

	/** Upper-case hex, two digits a byte. */
	public static String toHex(byte[] bytes) {
		return com.garbevia.phone.util.AesUtil.toHex(bytes);
	}
}
