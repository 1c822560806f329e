/*
 * Callback interface through which the Q2(01) reader reports readiness, status, swipe progress,
 * card data and failures.
 */
package com.fenvetix.sdk;

/**
 * Events of the Q2(01) reader.
 */
public interface SdkListener {

	void onReady();

	void onStatus(int code, String message);

	void onDecodeError(SdkDecodeError error);

	/**
	 * The expiry date comes as three separate ints rather than one string.
	 */
	void onCardData(String maskedPAN, String PAN, String PAN_SN, int expireDateYY, int expireDateMM,
			int expireDateDD, String cardLeader, String cardHolder, String trackKSN, String trackEncryData);

	void onSwipeStart();

	void onSwipeEnd();

	void onCardRead();

	void onCardChecked();

	void onDeviceReady();

	void onCancelled();

	void onError();

	void onTimeout();
}
