/*
 * Validates the shop transfer form on a button tap, checking in order the amount, the receiving
 * shop number and the payment password. Only when the amount fits one of the layout's three
 * patterns and both other fields are non-empty does it start a ShopTransferTask with the single
 * name WalletTranApply. Each failed check shows a long toast and starts nothing.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.Toast;

import java.util.regex.Matcher;

class ShopTransferClick implements View.OnClickListener {
	final ShopTransferLayout layout;
	
	ShopTransferClick(ShopTransferLayout inst) {
		layout = inst;
	}

	@Override
	public void onClick(View v) {
		if(layout.inMoneyEdit.getText().toString().equals("")||layout.inMoneyEdit.getText().toString()==null)
		{
			// An empty amount is reset to 0 and no task starts, so the patterns are tested only on
			// a later tap.
			Toast.makeText(layout.context,"转账金额不能为空",Toast.LENGTH_LONG).show();
			layout.inMoneyEdit.setText("0");
		}else{
			
			Matcher integerMatcher = layout.integerPattern.matcher(layout.inMoneyEdit.getText().toString());
			Matcher decimalMatcher = layout.decimalPattern.matcher(layout.inMoneyEdit.getText().toString());
			Matcher smallDecimalMatcher = layout.smallDecimalPattern.matcher(layout.inMoneyEdit.getText().toString());
			
			// A match on any one of the three patterns is enough, and the shop number and password
			// checks run only after the amount passes.
			if(integerMatcher.matches()||decimalMatcher.matches()||smallDecimalMatcher.matches()){
				if(layout.inShopNoEdit.getText().toString().equals("")||layout.inShopNoEdit.getText().toString()==null)
				{
					Toast.makeText(layout.context,"接收店铺编号不能为空",Toast.LENGTH_LONG).show();
				}else{
					if(layout.pwd2Edit.getText().toString().toLowerCase().equals("")||layout.pwd2Edit.getText().toString().toLowerCase()==null)
					{
						Toast.makeText(layout.context,"请输入支付密码",Toast.LENGTH_LONG).show();
					}else{
						new ShopTransferTask(layout).execute(new String[]{"WalletTranApply"});
					}
				}
			}
			else{
				Toast.makeText(layout.context,"金额输入错误",Toast.LENGTH_LONG).show();
			}
		}
	}
}
