package com.b.device.tlv;

import java.math.BigDecimal;

/**
 * Builds TlvData from a TlvRequest; ApduCallback receives this builder with each response or
 * failure.
 */
public interface TlvBuilder {

    TlvData encode(TlvRequest request);

    void setAmount(int amount, int offset, BigDecimal authorizedAmount, boolean compressed);

    void setEnabled(boolean enabled);

}
