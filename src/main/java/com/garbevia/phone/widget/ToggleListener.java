/*
 * One-method callback that receives a boolean selection state.
 */
package com.garbevia.phone.widget;

public interface ToggleListener {
	void onToggled(boolean isSelected);
}
