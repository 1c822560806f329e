/*
 * SDK runtime exception for TLV errors, always carrying code -107.
 */
package com.b.device.tlv;

import com.b.device.SdkRuntimeException;

public class TlvException extends SdkRuntimeException {

    public TlvException(String msg) {
        super(-107, msg);
    }

}
