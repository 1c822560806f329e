package com.garbevia.phone.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks a resident ID card number: 18 characters (17 digits and the check character of GB 11643,
 * a digit or X) or the older 15 digits, with a real birth date in either.
 */
public class IdCardValidator {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CHARS = "10X98765432";

	public boolean isValid(String number) {
		if (number.matches("\\d{15}")) {
			return isDate("19" + number.substring(6, 12));
		}
		if (!number.matches("\\d{17}[\\dXx]") || !isDate(number.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (number.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CHARS.charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
	}

	private static boolean isDate(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			format.parse(text);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
