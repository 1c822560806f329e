/*
 * SDK runtime exception with code 0 and no message; its protected constructor limits creation to
 * subclasses and this package.
 */
package com.b.device;

public class DefaultSdkException extends SdkRuntimeException {

    protected DefaultSdkException() {
        super(0, null);
    }

}
