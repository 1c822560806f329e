/*
 * Runs the login request in the background and acts on its string result on the UI thread. While
 * it runs the login button is hidden and a progress layout shown; a timeout, refusal or JSON error
 * undoes that swap and shows a toast. On success the parsed fields go into ZkbrApplication's
 * static session state and FrameActivityGroup replaces the login screen.
 */
package com.garbevia.phone;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;

import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends AsyncTask<Void, Void, String> {

	final LoginActivity activity;
	
	LoginTask(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return activity.buildLoginRequest();
	}

	@Override
	protected void onPostExecute(String jsonString) {
		// The result is matched by substring: text containing "timed out" takes this branch before
		// the "refuse" check is reached.
		if (jsonString.indexOf("timed out") != -1) {
			Toast.makeText(activity.context, "连接超时，请检查您的网络。",
					Toast.LENGTH_SHORT).show();
			activity.loginButton.setVisibility(View.VISIBLE);
			activity.progressLayout.setVisibility(View.INVISIBLE);
		} else if (jsonString.indexOf("refuse") != -1) {
			Toast.makeText(activity.context, "连接拒绝，请检查您的网络。",
					Toast.LENGTH_SHORT).show();
			activity.loginButton.setVisibility(View.VISIBLE);
			activity.progressLayout.setVisibility(View.INVISIBLE);
		} else {
			super.onPostExecute(jsonString);
			try {
				JSONObject json = new JSONObject(jsonString);

				ZkbrApplication.setCustomerId(json.getString("CustomerID"));
				ZkbrApplication.setCustomerNo(json.getString("CustomerNO"));
				ZkbrApplication.putUserInfo("FullName",
						json.getString("FullName"));
				ZkbrApplication.putUserInfo("DefaultImageUrl",
						json.getString("DefaultImageUrl"));

				ZkbrApplication.putUserInfo("MaxPinGrade",
						json.getString("MaxPinGrade"));
				ZkbrApplication.putUserInfo("IsOnlinePay",
						json.getString("IsOnlinePay"));
				ZkbrApplication.putUserInfo("Status", json.getString("Status"));

				ZkbrApplication.setShopId(json.getString("ShopID"));
				ZkbrApplication.setMasterShopId(json
						.getString("MasterShopID"));
				ZkbrApplication.setMasterShopNo(json
						.getString("MasterShopNO"));
				// Shop status is derived from the numeric MasterShopID: 0 gives false and 1024
				// gives true; getLong also accepts the value as a numeric string.
				ZkbrApplication.setIsShop(json.getLong("MasterShopID") != 0);

				ZkbrApplication.setMobile(json.getString("Mobile"));
				ZkbrApplication.setOrgId(json.getString("OrgID"));

				ZkbrApplication.setIsOpenCusModule(json
						.getString("IsOpenCusModule"));
				ZkbrApplication.setIsOpenCusModuleOld(json
						.getString("IsOpenCusModuleOld"));
				ZkbrApplication.setIsOpenShopModule(json
						.getString("IsOpenShopModule"));
				ZkbrApplication.setIsOpenShopModuleOld(json
						.getString("IsOpenShopModuleOld"));

				ZkbrApplication.setIsOpenCusTransferOld(json
						.getString("IsOpenCusTransferOld"));
				ZkbrApplication.setIsOpenCusLoanTransfer(json
						.getString("IsOpenCusLoanTransfer"));
				ZkbrApplication.setIsTransfer(json.getString("IsTransfer"));

				ZkbrApplication.setIsOpenCusLoanAdjustOrder(json
						.getString("IsOpenCusLoanAdjustOrder"));

				// Set to false here whatever the response holds.
				ZkbrApplication.setIsOpenModule(false);

				// The password comes from the activity, not the response.
				ZkbrApplication.setPassword(activity.savedPassword);

				Intent intent = new Intent(activity,
						FrameActivityGroup.class);
				activity.startActivity(intent);

				// Finishing removes the login screen so Back from the main frame does not return
				// to it.
				activity.finish();

			} catch (JSONException e) {
				// A missing key or non-JSON body lands here and the raw response text is shown;
				// fields set before the failing key stay set in ZkbrApplication.
				Log.e("Login", e.getMessage());
				Toast.makeText(activity.context, jsonString, Toast.LENGTH_SHORT)
						.show();

				activity.loginButton.setVisibility(View.VISIBLE);
				activity.progressLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// The failure branches reverse this, making the button visible and the progress layout
		// invisible again.
		activity.loginButton.setVisibility(View.INVISIBLE);
		activity.progressLayout.setVisibility(View.VISIBLE);
		activity.progressLayout.bringToFront();
	}
}
