package com.garbevia.phone.book;

import android.view.View;

class AddCreditcardDismissListener implements View.OnClickListener {

	final AddCreditcardActivity activity;

	AddCreditcardDismissListener(AddCreditcardActivity activity) {
		this.activity = activity;
	}

	/**
	 * Closes the bank or certificate type popup, without changing any selection.
	 */
	@Override
	public void onClick(View v) {
		// 关闭弹出页
		activity.choicePopup.dismiss();
	}
	
}
