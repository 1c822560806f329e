/*
 * On click, validates the intake form and submits it in the background if validation returns "ok";
 * otherwise the validation text is shown as a toast.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

/**
 * 提交表单事件
 */
class SubmitClickListener implements View.OnClickListener {
	final FuxiaoIntakeActivity activity;

	SubmitClickListener(FuxiaoIntakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Empty amount fields are filled with "0" before validation, so that validation always
		// sees a number.
		if (activity.normalAmountEdit.getText().toString().length() <= 0) {
			activity.normalAmountEdit.setText("0");
		}
		if (activity.transferAmountEdit.getText().toString().length() <= 0) {
			activity.transferAmountEdit.setText("0");
		}
		String canSubmit = activity.validateInput();
		if (canSubmit.equalsIgnoreCase("ok")) {
			new SubmitFormTask(activity)
					.execute(new String[] { "submit" });
		} else {
			Toast.makeText(activity, canSubmit, Toast.LENGTH_SHORT).show();
		}
	}
}
