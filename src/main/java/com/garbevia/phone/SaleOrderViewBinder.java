package com.garbevia.phone;

import android.view.View;
import android.widget.SimpleAdapter;

/**
 * Binder of the sale-order rows: the code column gets a click that shows its code; the other
 * columns keep SimpleAdapter's own text binding.
 */
class SaleOrderViewBinder implements SimpleAdapter.ViewBinder {
	final SaleOrderActivity activity;

	SaleOrderViewBinder(SaleOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		if (view.getId() == R.id.tvCode) {
			view.setOnClickListener(new CodeClickListener(this, data));
		}
		return false;
	}
}
