package com.b.device.tlv;

/**
 * Failure callbacks receive both the builder and the exception that ended the exchange.
 */
public interface ApduCallback {

    public void onResponse(TlvBuilder tlvBuilder, TlvData tlvData);

    public void onFailure(TlvBuilder tlvBuilder, Exception ex);

    public void onFinish(TlvData tlvData);

    public void onStatus(boolean processing, TlvData tlvData);

}
