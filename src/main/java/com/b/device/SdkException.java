/*
 * Checked SDK exception whose public numeric code is prefixed in parentheses to the localized
 * message.
 */
package com.b.device;

public class SdkException extends Exception {

    public int code;

    public int getCode() {
        return code;
    }

    /**
     * With only the default constructor, code is 0 and the message null, so this yields "(0)null".
     */
    @Override
    public String getLocalizedMessage() {
        return "(" + code + ")" + super.getLocalizedMessage();
    }

}
