/*
 * Checked exception that carries an error code and a sub-code along with the message and an
 * optional cause. Both constructors set both codes.
 */
package com.fenvetix.cashier.model;

public class CashierException extends Exception {

	/**
	 * Kept fixed so that serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -1108924730588366539L;
	
	private int errorCode = 0;
	private int subCode = 0;

	public CashierException(String message, int errCode, int subCode) {
		super(message);
		this.errorCode = errCode;
		this.subCode = subCode;
	}

	public CashierException(String message, int errCode, int subCode,
			Throwable throwable) {
		super(message, throwable);
		this.errorCode = errCode;
		this.subCode = subCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getSubCode() {
		return this.subCode;
	}

}
