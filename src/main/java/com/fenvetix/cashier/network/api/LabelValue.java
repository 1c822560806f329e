/*
 * Mutable pair of a label string and a value string; the constructor takes the label first and the
 * value second.
 */
package com.fenvetix.cashier.network.api;

public class LabelValue {

	private String value;
	private String label;

	public LabelValue(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
