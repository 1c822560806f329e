/*
 * Unchecked base for SDK errors, pairing a public numeric code with a message and an optional
 * cause.
 */
package com.b.device;

public class SdkRuntimeException extends RuntimeException {

    public int code;

    public SdkRuntimeException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public SdkRuntimeException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    /**
     * Prefixes the code in parentheses: code -102 with message "bad id" gives "(-102)bad id", and
     * a null message gives "(-102)null".
     */
    @Override
    public String getLocalizedMessage() {
        return "(" + code + ")" + super.getLocalizedMessage();
    }

}
