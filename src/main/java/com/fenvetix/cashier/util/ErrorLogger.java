package com.fenvetix.cashier.util;

/**
 * Writes an error to the cashier's log.
 */
public class ErrorLogger {

	public void log(Exception e) {
		AccountUtil.logError(e);
	}
}
