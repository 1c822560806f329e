/*
 * Result of a device operation, adding a status and optional cause to the message and timestamp
 * kept by ResultBase.
 */
package com.b.device.result;

public class OperationResult extends ResultBase {

    private ResultStatus status;
    private Throwable cause;

    /**
     * Protected, so only subclasses such as CardReadResult or code in this package can build one.
     */
    protected OperationResult(String message, ResultStatus status, Throwable cause) {
        super(message);
        this.status = status;
        this.cause = cause;
    }

    /**
     * PROCESSING and FAILED make both isSuccess and isUserCanceled return false.
     */
    public boolean isSuccess() {
        return status == ResultStatus.SUCCESS;
    }

    public boolean isUserCanceled() {
        return status == ResultStatus.USER_CANCELED;
    }


    public Throwable getCause() {
        return cause;
    }

}
