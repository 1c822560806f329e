/*
 * Each tap adds one to the layout's pageIndex before starting a new list task, so the task runs
 * with the index already advanced, for example from 1 to 2.
 */
package com.garbevia.phone.component;

import android.view.View;

class ShopListGoodsTransferApplyClick implements View.OnClickListener {
	final ShopListGoodsTransferApplyLayout layout;
	
	ShopListGoodsTransferApplyClick(ShopListGoodsTransferApplyLayout inst) {
		layout = inst;
	}

	@Override
	public void onClick(View v) {
		layout.pageIndex = layout.pageIndex +1;
		new ShopListGoodsTransferApplyTask(layout).execute(new Void[0]);
	}
}
