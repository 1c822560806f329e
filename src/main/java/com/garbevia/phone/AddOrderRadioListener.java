/*
 * Turns the checked payment radio button on the add-order screen into the activity's numeric pay
 * type: the wallet button gives 1 and the online button gives 2.
 */
package com.garbevia.phone;

import android.widget.RadioGroup;

/**
 * 支付类型
 */
class AddOrderRadioListener implements RadioGroup.OnCheckedChangeListener {
	final AddOrderActivity activity;

	AddOrderRadioListener(AddOrderActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Any other checked id leaves the previous pay type unchanged.
		if (R.id.add_order_rbWalletPay == checkedId) {

			activity.payType = 1;
		}

		else if (R.id.add_order_rbOnlinePay == checkedId) {

			activity.payType = 2;
		}

	}

}
