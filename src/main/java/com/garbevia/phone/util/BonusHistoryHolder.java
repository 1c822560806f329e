/*
 * Caches one bonus history row's three text views so BonusHistoryAdapter looks them up once per
 * inflated row.
 */
package com.garbevia.phone.util;

import android.widget.TextView;

final class BonusHistoryHolder {
	final BonusHistoryAdapter adapter;
	public TextView dateView;
	public TextView statusView;
	public TextView totalSendView;

	BonusHistoryHolder(BonusHistoryAdapter adapter) {
		this.adapter = adapter;
	}
}
