/*
 * TLV exception that also stores a caller-supplied code in its own private field, while the
 * inherited code printed by getLocalizedMessage stays -107.
 */
package com.b.device.tlv;

public class TlvCodedException extends TlvException {

    private int code = 0x0;

    public TlvCodedException(int code, String msg) {
        super(msg);
        this.code = code;
    }

}
