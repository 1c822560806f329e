/*
 * Caches one message row's title, time and reply-status views and its owning MessageBoxAdapter.
 */
package com.garbevia.phone.util;

import android.widget.TextView;

public final class MessageBoxHolder {
	public TextView title;
	public TextView datetime;
	public TextView action;
	final MessageBoxAdapter owner;
	
	public MessageBoxHolder(MessageBoxAdapter owner) {
		this.owner = owner;
	}
}
