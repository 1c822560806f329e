/*
 * Caches one row's RadioButton for AnswerAdapter, which sets it right after construction.
 */
package com.garbevia.phone.util;

import android.widget.RadioButton;

final class AnswerHolder {
	
	final AnswerAdapter adapter;
	RadioButton radioButton;
	
	AnswerHolder(AnswerAdapter adapter) {
		this.adapter = adapter;
		this.radioButton = null;
	}

}
