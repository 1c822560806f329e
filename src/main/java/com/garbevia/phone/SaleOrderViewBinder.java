package com.garbevia.phone;

import android.view.View;
import android.widget.SimpleAdapter;

/**
 * Binder of the sale-order rows: every column is plain text, so SimpleAdapter's own text binding
 * is kept.
 */
class SaleOrderViewBinder implements SimpleAdapter.ViewBinder {
	final SaleOrderActivity activity;

	SaleOrderViewBinder(SaleOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		return false;
	}
}
