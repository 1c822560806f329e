/*
 * Validates the transfer form on the CustomerBonusTransferLayout before submitting it. The amount
 * must be non-empty and match one of the layout's three amount patterns, and the shop number and
 * payment password must be non-empty. The first failing check shows a toast and stops. Only when
 * every check passes does it start a TransferTask with the "WalletTranApply" command.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.Toast;

import java.util.regex.Matcher;

/**
 * 点转账按钮事务处理 
 * 
 */
class TransferClickListener implements View.OnClickListener {

	final CustomerBonusTransferLayout parent;

	TransferClickListener(CustomerBonusTransferLayout layout) {
		this.parent = layout;
	}

	public void onClick(View view) {
		if (parent.inMoneyInput.getText().toString().equals("") || parent.inMoneyInput.getText().toString() == null) {
			Toast.makeText(parent.context, "转账金额不能为空", Toast.LENGTH_LONG).show();
			// Besides the toast, an empty amount field is reset to "0".
			parent.inMoneyInput.setText("0");
			return;
		}

		Matcher m = parent.integerAmountPattern.matcher(parent.inMoneyInput.getText().toString());
		Matcher m2 = parent.decimalAmountPattern.matcher(parent.inMoneyInput.getText().toString());
		Matcher m3 = parent.smallDecimalPattern.matcher(parent.inMoneyInput.getText().toString());
		if (!m.matches() && !m2.matches() && !m3.matches()) {
			Toast.makeText(parent.context, "金额输入错误", Toast.LENGTH_LONG).show();
			return;
		}

		if (parent.inShopNoInput.getText().toString().equals("") || parent.inShopNoInput.getText().toString() == null) {
			Toast.makeText(parent.context, "接收店铺编号不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		if (parent.pwd2Input.getText().toString().toLowerCase().equals("") || parent.pwd2Input.getText().toString().toLowerCase() == null) {
			Toast.makeText(parent.context, "请输入支付密码", Toast.LENGTH_LONG).show();
			return;
		}

		new TransferTask(parent).execute(new String[]{"WalletTranApply"});
	}

}
