/*
 * Each click raises the layout's pageIndex by one, then starts a CustomerListTransferLoadTask for
 * that layout.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.view.View.OnClickListener;

class CustomerListTransferClickListener implements OnClickListener {
	final CustomerListTransferApplyLayout layout;

	CustomerListTransferClickListener(
			CustomerListTransferApplyLayout layout) {
		this.layout = layout;
	}

	public void onClick(View v) {
		layout.pageIndex ++;
		new CustomerListTransferLoadTask(layout).execute();
	}
}
