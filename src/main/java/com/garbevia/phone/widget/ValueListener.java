package com.garbevia.phone.widget;

public interface ValueListener {
	/**
	 * The value arrives as Object, so the receiver must know its runtime type.
	 */
	void onValueChanged(int id, Object value);
}
