/*
 * Checks only that the payment password is non-empty, showing a toast if it is not, and then
 * starts a WithDrawTask with "WalletWithdrawAdd" on the CustomerBonusWithDrawLayout.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.Toast;

/**
 * 点提现按钮事务处理 
 */
class WithDrawClickListener implements View.OnClickListener {

	final CustomerBonusWithDrawLayout parent;

	WithDrawClickListener(CustomerBonusWithDrawLayout layout) {
		this.parent = layout;
	}

	public void onClick(View view) {
		if (parent.pwdInput.getText().toString().toLowerCase().equals("") || parent.pwdInput.getText().toString().toLowerCase() == null) {
			Toast.makeText(parent.context, "请输入支付密码", Toast.LENGTH_LONG).show();
			return;
		}

		new WithDrawTask(parent).execute(new String[]{"WalletWithdrawAdd"});
	}

}
