package com.b.device.tlv;

/**
 * Extends ChannelHolder, so each instance takes a channel at the moment it is built.
 */
public class TlvData extends ChannelHolder {

    private String alias;
    private String name;
    private String identifier;
    private String title;
    private String code;
    private Integer sequence;
    private byte[] hash;
    private Integer index;
    private String hint;
    private String label;
    private String reference;
    private byte[] checksum;
    private byte[] signature;
    private byte[] payload;

    private byte[] tagValue;
    private byte[] sessionKey;
    private byte[] iccData;
    private byte[] rawResponse;
    private byte[] nonce;
    private byte[] cipher;
    private byte[] mac;

    private String description;
    private String serial;
    private byte[] extra;

    private byte flag;

    /**
     * Array getters return the stored arrays, not copies, so changing one changes this object.
     */
    public byte[] getPayload() {
        return payload;
    }

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public String getCardSequenceNumber() {
        return identifier;
    }

    public Integer getProcessCode() {
        return sequence;
    }

    /**
     * flag is a signed byte, so 0xFF reads as -1; mask with 0xFF to get 0 to 255.
     */
    public byte getFlag() {
        return flag;
    }

    public byte[] getIccData() {
        return iccData;
    }

    public byte[] getRawResponse() {
        return rawResponse;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Integer getters may return null, and unboxing that into an int throws NullPointerException.
     */
    public Integer getIndex() {
        return index;
    }

    public String getHint() {
        return hint;
    }

    public String getTitle() {
        return title;
    }

    public byte[] getSignature() {
        return signature;
    }

    public String getSerial() {
        return serial;
    }

    public String getCode() {
        return code;
    }

    public byte[] getTagValue() {
        return tagValue;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getMac() {
        return mac;
    }

    public String getReference() {
        return reference;
    }

    public byte[] getExtra() {
        return extra;
    }

    public byte[] getCipher() {
        return cipher;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public byte[] getHash() {
        return hash;
    }

}
