package com.fenvetix.reader2;

/**
 * Outcome of a successful swipe. track1 holds the security token, while track2, track3 and
 * serialNumber are hex text. track3 is empty rather than null when the device returned no track 3.
 */
public class SwipeResult
{

	private String track1;

	private int encryptType;

	private String track2;

	private int keyIndex;

	private String track3;

	private int pinStatus;

	private String serialNumber;

	private String ksn;

	private String pinBlock;

	/**
	 * @param track1 the track1 to set
	 */
	public void setTrack1(String track1) {
		this.track1 = track1;
	}

	/**
	 * @param encryptType the encryptType to set
	 */
	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}

	/**
	 * @param track2 the track2 to set
	 */
	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	/**
	 * @param keyIndex the keyIndex to set
	 */
	public void setKeyIndex(int keyIndex) {
		this.keyIndex = keyIndex;
	}

	/**
	 * @param track3 the track3 to set
	 */
	public void setTrack3(String track3) {
		this.track3 = track3;
	}

	/**
	 * @param pinStatus the pinStatus to set
	 */
	public void setPinStatus(int pinStatus) {
		this.pinStatus = pinStatus;
	}

	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @param ksn the ksn to set
	 */
	public void setKsn(String ksn) {
		this.ksn = ksn;
	}

	/**
	 * @param pinBlock the pinBlock to set
	 */
	public void setPinBlock(String pinBlock) {
		this.pinBlock = pinBlock;
	}
}
