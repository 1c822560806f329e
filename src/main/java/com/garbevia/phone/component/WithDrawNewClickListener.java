/*
 * Requires a non-empty payment password, then shows a non-cancelable confirmation dialog with the
 * deduction and payout amounts. Only the dialog's positive button submits the withdrawal, through
 * WithDrawConfirmListener.
 */
package com.garbevia.phone.component;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import java.text.DecimalFormat;

class WithDrawNewClickListener implements View.OnClickListener {

	final CustomerBonusWithDrawNewLayout parent;

	WithDrawNewClickListener(CustomerBonusWithDrawNewLayout layout) {
		this.parent = layout;
	}

	public void onClick(View view) {
		if (parent.pwdInput.getText().toString().toLowerCase().equals("") || parent.pwdInput.getText().toString().toLowerCase() == null) {
			Toast.makeText(parent.context, "请输入支付密码", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The payout is the whole displayed balance minus the deduction field; e.g. 120 minus 3.6
		// gives 116.4, which the "#0.00" format shows as "116.40".
		double jiesuanjine=Double.parseDouble(parent.balanceInput.getText().toString())-Double.parseDouble(parent.taxMoneyInput.getText().toString());
		
		   AlertDialog dialog = new AlertDialog.Builder(parent.context)
			.setTitle("提示")
			.setMessage("扣除金额"+parent.taxMoneyInput.getText()+"元，发放金额"+new DecimalFormat("#0.00").format(jiesuanjine)+"元,是否继续？")
			.setPositiveButton("是", new WithDrawConfirmListener(this))
			.setNegativeButton("否", new WithDrawCancelListener(this))
			.setCancelable(false)
			.create();
        dialog.show();
	}
	


}
