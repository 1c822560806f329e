/*
 * Validates input before submitting a deposit: only the string "ok", in any case, starts an
 * OnlinePayCustomerDepositTask with "add"; any other result is shown to the user as a toast.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class OnlinePayDepositSubmitListener implements View.OnClickListener {
	final OnlinePayCustomerDepositActivity activity;
	
	OnlinePayDepositSubmitListener(OnlinePayCustomerDepositActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		String validateResult = activity.validateInput();
		if ("ok".equalsIgnoreCase(validateResult)) {
			new OnlinePayCustomerDepositTask(activity).execute("add");
		} else {
			Toast.makeText(activity.context, validateResult,
					Toast.LENGTH_SHORT).show();
		}
	}
}
