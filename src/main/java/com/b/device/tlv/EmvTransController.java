package com.b.device.tlv;

import java.math.BigDecimal;

/**
 * The EMV transaction of one chip card; EmvTransListener receives it with each response or
 * failure.
 */
public interface EmvTransController {

    TlvData runSecondIssuance(TlvRequest request);

    void startTransaction(int amountFlag, int transType, BigDecimal amount, boolean signatureRequired);

    void sendFlag(boolean accepted);

}
