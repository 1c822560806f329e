package com.fenvetix.android.swiper;

/**
 * enum类代表刷卡器状态
 * 
 * @see com.fenvetix.sdk.SdkState
 * @see com.fenvetix.audio.RecorderState
 * @see com.fenvetix.legacy.ReaderState
 * @see com.fenvetix.reader.ReaderState
 */
public enum ReaderState {
	/**
	 * These names must match the external state enums' names, because drivers convert with
	 * valueOf(toString()).
	 */
	STATE_IDLE(1), STATE_WAITING_FOR_DEVICE(2), STATE_RECORDING(3), STATE_DECODING(4);

	private int code;

	ReaderState(int code) {
		this.code = code;
	}
}
