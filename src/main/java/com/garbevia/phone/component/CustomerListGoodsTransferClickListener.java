/*
 * Each click raises the layout's pageIndex by one, then starts a GoodsTransferLoadTask for the
 * same layout.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.view.View.OnClickListener;

class CustomerListGoodsTransferClickListener implements OnClickListener {
	final CustomerListGoodsTransferApplyLayout layout;

	CustomerListGoodsTransferClickListener(
			CustomerListGoodsTransferApplyLayout layout) {
		this.layout = layout;
	}

	public void onClick(View v) {
		layout.pageIndex ++;
		new GoodsTransferLoadTask(layout).execute();
	}
}
