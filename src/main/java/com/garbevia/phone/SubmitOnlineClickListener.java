package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

/**
 * 提交网上订单事件
 */
class SubmitOnlineClickListener implements View.OnClickListener {
	final FuxiaoIntakeActivity activity;

	SubmitOnlineClickListener(FuxiaoIntakeActivity activity) {
		this.activity = activity;
	}

	private static double parseAmount(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onClick(View view) {
		if (activity.normalAmountEdit.getText().toString().length() <= 0) {
			activity.normalAmountEdit.setText("0");
		}
		// Online orders need a positive normal amount; an empty field becomes "0" and is rejected.
		// Non-numeric text such as "1.2.3" is treated as 0 and rejected.
		if (parseAmount(activity.normalAmountEdit.getText().toString()) <= 0) {
			Toast.makeText(activity, "请填写正常报单款金额",
					Toast.LENGTH_SHORT).show();
		} else {
			// The transfer amount is defaulted only after the normal amount check passes.
			if (activity.transferAmountEdit.getText().toString().length() <= 0) {
				activity.transferAmountEdit.setText("0");
			}
			String canSubmit = activity.validateInput();
			if (canSubmit.equalsIgnoreCase("ok")) {
				new SubmitFormTask(activity).execute(new String[] { "submitOnline" });
			} else {
				Toast.makeText(activity, canSubmit, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
