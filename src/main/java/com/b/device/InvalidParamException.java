/*
 * SDK runtime exception for bad parameters, always carrying code -102 with the given message.
 */
package com.b.device;

public class InvalidParamException extends SdkRuntimeException {

    public InvalidParamException(String msg) {
        super(-102, msg);
    }

}
