/*
 * Validates the new-style transfer form and asks for confirmation before submitting. The amount,
 * shop number and payment password checks stop at the first failure with a toast. When all of them
 * pass, a non-cancelable dialog shows the deduction and the net amount. Only the dialog's positive
 * button starts the transfer, through TransferConfirmListener.
 */
package com.garbevia.phone.component;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.regex.Matcher;

class TransferNewClickListener implements View.OnClickListener {

	final CustomerBonusTransferNewLayout parent;

	TransferNewClickListener(CustomerBonusTransferNewLayout layout) {
		this.parent = layout;
	}

	public void onClick(View view) {
		if (parent.transferAmountInput.getText().toString().equals("") || parent.transferAmountInput.getText().toString() == null) {
			Toast.makeText(parent.context, "转账金额不能为空", Toast.LENGTH_LONG).show();
			// Besides the toast, an empty amount field is reset to "0".
			parent.transferAmountInput.setText("0");
			return;
		}

		Matcher m = parent.integerPattern.matcher(parent.transferAmountInput.getText().toString());
		Matcher m2 = parent.decimalPattern.matcher(parent.transferAmountInput.getText().toString());
		Matcher m3 = parent.smallDecimalPattern.matcher(parent.transferAmountInput.getText().toString());

		if (!m.matches() && !m2.matches() && !m3.matches()) {
			Toast.makeText(parent.context, "金额输入错误", Toast.LENGTH_LONG).show();
			return;
		}

		if (parent.shopNoInput.getText().toString().equals("") || parent.shopNoInput.getText().toString() == null) {
			Toast.makeText(parent.context, "接收店铺编号不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		if (parent.pwdInput.getText().toString().toLowerCase().equals("") || parent.pwdInput.getText().toString().toLowerCase() == null) {
			Toast.makeText(parent.context, "请输入支付密码", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The net amount is the entered amount minus the deduction field; e.g. 100 minus 2.5 gives
		// 97.5, which the "#0.00" format below shows as "97.50".
		double jiesuanjine=Double.parseDouble(parent.transferAmountInput.getText().toString())-Double.parseDouble(parent.taxMoneyInput.getText().toString());
		
		   AlertDialog dialog = new AlertDialog.Builder(parent.context)
			.setTitle("提示")
			.setMessage("扣除金额"+parent.taxMoneyInput.getText()+"元，实际转账金额"+new DecimalFormat("#0.00").format(jiesuanjine)+"元,是否继续？")
			.setPositiveButton("是", new TransferConfirmListener(this))
			.setNegativeButton("否", new TransferCancelListener(this))
			.setCancelable(false)
			.create();
        dialog.show();

	}

}
