/*
 * On run, the deposit entity is encrypted by the activity and sent as an intent whose only extra
 * is "param", aimed at a fixed action within this app's package. Failures in encrypting or
 * launching are caught and logged with their stack trace rather than shown to the user, so nothing
 * else happens on error.
 */
package com.garbevia.phone;

import android.content.Intent;
import android.util.Log;

import com.garbevia.model.OnlinePayEntity;

/**
 * Sends the encrypted deposit to the Fenvetix cashier in this package by its intent action.
 */
class OnlinePayDepositRequestRunnable implements Runnable {

	final OnlinePayDepositActivity activity;

	private final OnlinePayEntity request;

	OnlinePayDepositRequestRunnable(OnlinePayDepositActivity activity, final OnlinePayEntity request) {

		this.activity = activity;

		this.request = request;
	}

	@Override
	public void run() {

		try {

			String param = activity.encryptOnlinePay(request);

			Intent intent = new Intent();

			intent.putExtra("param", param);
			intent.setAction("com.fenvetix.shoudanenterprise.paymentforcall.ValidateActivity");
			// Setting the package keeps this implicit intent from resolving to components of other
			// apps.
			intent.setPackage(activity.getPackageName());

			Log.i("local", param);

			activity.startActivity(intent);

		} catch (Exception e) {

			Log.e(getClass().getName(), "request param error", e);

		}
	}

}
