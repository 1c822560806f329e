package com.fenvetix.cashier.util;

import com.fenvetix.cashier.model.CashierException;

/**
 * What a failed server call means for the user.
 */
public class ErrorUtils {

	/** The server refused the call as unauthorised (HTTP 401): the user has to log in again. */
	public static boolean isLoginRequired(Exception e) {
		return e instanceof CashierException && ((CashierException) e).getErrorCode() == 4097
				&& ((CashierException) e).getSubCode() == 401;
	}
}
