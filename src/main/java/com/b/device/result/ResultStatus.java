/*
 * Status of an operation result; OperationResult tests only SUCCESS and USER_CANCELED.
 */
package com.b.device.result;

public enum ResultStatus {

    PROCESSING, USER_CANCELED, SUCCESS, FAILED

}
