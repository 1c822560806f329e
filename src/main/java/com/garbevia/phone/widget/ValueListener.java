package com.garbevia.phone.widget;

public interface ValueListener {
	/**
	 * The editor's tag arrives as Object, so the receiver must know its runtime type.
	 */
	void onValueChanged(int value, Object tag);
}
