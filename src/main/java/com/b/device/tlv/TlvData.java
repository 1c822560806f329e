/*
 * Holds transaction data fields and, through ChannelHolder, a channel fetched as each instance is
 * built. Each field is read by a single getter whose name differs from the field's, and with no
 * setters or constructor declared here, a fresh instance returns null from every getter, or 0 from
 * getCryptogramInfo.
 */
package com.b.device.tlv;

public class TlvData extends ChannelHolder {

    /**
     * alias backs getIfdSerialNumber, name getMaskedPan, identifier getCardSequenceNumber, title
     * getCurrencyCode and code getOtherAmount.
     */
    private String alias;
    private String name;
    private String identifier;
    private String title;
    private String code;
    /**
     * sequence backs getProcessCode and index getTransactionType; both are boxed, so unboxing a
     * null into int throws NullPointerException.
     */
    private Integer sequence;
    /**
     * hash backs getTrack2.
     */
    private byte[] hash;
    private Integer index;
    /**
     * hint backs getAmount, label getTransactionDate and reference getAppVersionNumber, all held
     * as strings.
     */
    private String hint;
    private String label;
    private String reference;
    /**
     * checksum backs getVerificationResults, signature getInterchangeProfile and payload
     * getCryptogram.
     */
    private byte[] checksum;
    private byte[] signature;
    private byte[] payload;

    /**
     * tagValue, sessionKey, iccData, rawResponse, nonce, cipher and mac back getCvmResults,
     * getTransactionCounter, getIssuerAppData, getUnpredictableNumber, getTerminalCapabilities,
     * getScriptResult and getDedicatedFileName respectively.
     */
    private byte[] tagValue;
    private byte[] sessionKey;
    private byte[] iccData;
    private byte[] rawResponse;
    private byte[] nonce;
    private byte[] cipher;
    private byte[] mac;

    /**
     * description backs getTerminalType, serial getCountryCode and extra getSequenceCounter.
     */
    private String description;
    private String serial;
    private byte[] extra;

    /**
     * flag is a primitive byte, so getCryptogramInfo returns 0 rather than null when unset.
     */
    private byte flag;

    /**
     * Array getters return the stored array itself, so callers that modify it change this object's
     * data.
     */
    public byte[] getCryptogram() {
        return payload;
    }

    public String getIfdSerialNumber() {
        return alias;
    }

    public String getMaskedPan() {
        return name;
    }

    public String getCardSequenceNumber() {
        return identifier;
    }

    public Integer getProcessCode() {
        return sequence;
    }

    public byte getCryptogramInfo() {
        return flag;
    }

    public byte[] getIssuerAppData() {
        return iccData;
    }

    public byte[] getUnpredictableNumber() {
        return rawResponse;
    }

    public byte[] getTransactionCounter() {
        return sessionKey;
    }

    public byte[] getVerificationResults() {
        return checksum;
    }

    public String getTransactionDate() {
        return label;
    }

    public Integer getTransactionType() {
        return index;
    }

    public String getAmount() {
        return hint;
    }

    public String getCurrencyCode() {
        return title;
    }

    public byte[] getInterchangeProfile() {
        return signature;
    }

    public String getCountryCode() {
        return serial;
    }

    public String getOtherAmount() {
        return code;
    }

    public byte[] getCvmResults() {
        return tagValue;
    }

    public String getTerminalType() {
        return description;
    }

    public byte[] getDedicatedFileName() {
        return mac;
    }

    public String getAppVersionNumber() {
        return reference;
    }

    public byte[] getSequenceCounter() {
        return extra;
    }

    public byte[] getScriptResult() {
        return cipher;
    }

    public byte[] getTerminalCapabilities() {
        return nonce;
    }

    public byte[] getTrack2() {
        return hash;
    }

}
