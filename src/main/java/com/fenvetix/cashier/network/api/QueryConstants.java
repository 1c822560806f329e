/*
 * Holds the string "all" and four constants that all equal the empty string.
 */
package com.fenvetix.cashier.network.api;

public class QueryConstants {
	public static final String ALL = "all";
	public static final String BLANK_B = "";
	public static final String BLANK_C = "";
	public static final String BLANK_D = "";
	public static final String BLANK_E = "";
}
