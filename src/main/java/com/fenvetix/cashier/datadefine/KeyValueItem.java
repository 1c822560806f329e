package com.fenvetix.cashier.datadefine;

/**
 * A labelled value of a list row.
 */
public class KeyValueItem {
	public String key;
	public String value;

	public KeyValueItem(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
