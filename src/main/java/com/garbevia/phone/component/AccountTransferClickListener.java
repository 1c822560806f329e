/*
 * Validates the transfer form of an AccountTransferLayout when its button is clicked, and calls
 * loadTransferForm on that layout only when every check passes. The checks run in a fixed order:
 * the amount is present, the amount matches one of the layout's three amount patterns, the
 * receiving customer number is present, and the password is present. The first check that fails
 * shows a long toast and stops.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.Toast;

import java.util.regex.Matcher;

class AccountTransferClickListener implements View.OnClickListener {
	final AccountTransferLayout layout;

	AccountTransferClickListener(AccountTransferLayout layout){
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		if (!layout.outMoneyInput.getText().toString().equals("")
				&& layout.outMoneyInput.getText().toString() != null) {
			// 输入的金额须匹配三种金额格式之一
			Matcher integer_matcher = layout.integerAmountPattern.matcher(layout.outMoneyInput.getText().toString());
			Matcher decimal_matcher = layout.decimalAmountPattern.matcher(layout.outMoneyInput.getText().toString());
			Matcher small_decimal_matcher = layout.smallDecimalPattern.matcher(layout.outMoneyInput.getText().toString());
			// The amount is accepted if any one of the three patterns matches, and matches() needs
			// the whole text to fit the pattern, not just a part of it.
			if (!integer_matcher.matches() && !decimal_matcher.matches() && !small_decimal_matcher.matches()) {
				Toast.makeText(layout.context, "金额输入错误", Toast.LENGTH_LONG)
						.show();
			} else {
				// 转入的经销商编号不能为空
				if (!layout.inCustomerNoInput.getText().toString().equals("")
						&& layout.inCustomerNoInput.getText().toString() != null) {
					// 登录密码不为空
					if (!layout.passwordInput.getText().toString().toLowerCase()
							.equals("")
							&& layout.passwordInput.getText().toString()
									.toLowerCase() != null) {
						layout.loadTransferForm();

					} else {
						Toast.makeText(layout.context, "密码不能为空", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(layout.context, "转入经销商编号不能为空", Toast.LENGTH_LONG)
							.show();
				}
			}
		} else {
			Toast.makeText(layout.context, "提现金额不能为空", Toast.LENGTH_LONG).show();
			// An empty amount is replaced with "0" after the toast, so the field is not blank
			// afterwards.
			layout.outMoneyInput.setText("0");
		}
	}
}
