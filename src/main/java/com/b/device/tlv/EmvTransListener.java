package com.b.device.tlv;

/**
 * Failure callbacks receive both the transaction and the exception that ended the exchange.
 */
public interface EmvTransListener {

    public void onResponse(EmvTransController transaction, TlvData tlvData);

    public void onFailure(EmvTransController transaction, Exception ex);

    public void onFinish(TlvData tlvData);

    public void onStatus(boolean accepted, TlvData tlvData);

}
