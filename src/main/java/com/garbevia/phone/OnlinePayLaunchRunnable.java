/*
 * Hands an encrypted payment request to another screen: the activity encrypts the entity, the
 * result goes into the "param" extra, and an implicit intent action starts the target.
 */
package com.garbevia.phone;

import android.content.Intent;
import android.util.Log;

import com.garbevia.model.OnlinePayEntity;

class OnlinePayLaunchRunnable implements Runnable {
	final OnlinePayCustomerDepositActivity activity;
	
	OnlinePayLaunchRunnable(OnlinePayCustomerDepositActivity activity, OnlinePayEntity params){
		this.activity = activity;
		this.params = params;
	}
	
	private final OnlinePayEntity params;

	@Override
	public void run() {
		try {
			final String encodeParam = activity.encryptOnlinePay(this.params);

			Intent intent = new Intent();
			intent.putExtra("param", encodeParam);
			// By action, within this package; startActivity throws if nothing handles it, and the catch
			// logs that too.
			intent.setAction("com.fenvetix.shoudanenterprise.paymentforcall.ValidateActivity");
			intent.setPackage(activity.getPackageName());
			activity.startActivity(intent);

		} catch (Exception e) {
			// Encryption and launch failures alike are only logged; nothing is shown to the user.
			Log.e(this.getClass().getName(), "request param error", e);
		}
	}
}
