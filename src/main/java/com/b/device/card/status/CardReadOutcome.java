/*
 * Holds the outcome that CardReadFactory.read returns: a status plus track, PIN and serial fields,
 * each exposed only through a getter, with no setters or constructor declared here.
 */
package com.b.device.card.status;

/**
 * Array getters return the stored arrays, not copies; encryptType, keyIndex and pinStatus read 0,
 * and status reads null until assigned.
 */
public class CardReadOutcome {

    private CardReadStatus status;

    /**
     * track2 and track2Data are separate fields; getTrack2 returns the bytes and getTrack2Data the
     * string, and neither is derived from the other, likewise for track3.
     */
    private byte[] track2;

    private String ksn;

    private String pinBlock;

    private String track2Data;

    private String track3Data;

    /**
     * These three are primitives, so an unset value cannot be told apart from an explicit 0.
     */
    private int encryptType;

    private int keyIndex;

    private int pinStatus;

    private byte[] serialNumber;

    private byte[] track3;

    public CardReadStatus getStatus() {
        return status;
    }

    public byte[] getTrack2() {
        return track2;
    }

    public String getKsn() {
        return ksn;
    }

    public String getPinBlock() {
        return pinBlock;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getPinStatus() {
        return pinStatus;
    }

    public byte[] getSerialNumber() {
        return serialNumber;
    }

    public byte[] getTrack3() {
        return track3;
    }

    public String getTrack2Data() {
        return track2Data;
    }

    public String getTrack3Data() {
        return track3Data;
    }

}
