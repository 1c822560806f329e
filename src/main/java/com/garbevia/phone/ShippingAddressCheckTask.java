/*
 * Asks the server to check the online PV and money rule for the shipping address screen, then
 * routes the user by the JSON reply. While the loading indicator shows, the background step calls
 * requestOnlinePvMoneyRule. On the UI thread the reply's Result, IsNext and Msg fields pick the
 * next step: go straight to confirm, show Msg and stop, or ask in a dialog whose OK button
 * continues to confirm.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class ShippingAddressCheckTask extends AsyncTask {
     final ShippingAddressActivity activity;

     ShippingAddressCheckTask(
                              ShippingAddressActivity shippingAddressActivity) {
        super();
        activity = shippingAddressActivity;
    }

     protected String fetchCheck(String[] as) {
        return activity.requestOnlinePvMoneyRule();
    }

     @Override
	protected Object doInBackground(Object[] params) {
        return fetchCheck((String[]) params);
    }

     @Override
	protected void onPostExecute(Object result) {
        handleCheck((String) result);
    }

     protected void handleCheck(String response) {
        activity.loadingHelper.hideLoading();
        String result;
        String message;

		try {
			// Non-JSON text or a missing Result, IsNext or Msg key throws JSONException, and the
			// catch below shows the raw reply as a long toast.
			JSONObject json =new JSONObject(response);
			result = json.getString("Result");
			String isNext = json.getString("IsNext");
			message = json.getString("Msg");
	        // All tests ignore case. For example, {"Result":"no","IsNext":"ok","Msg":"..."} opens
	        // the dialog, while {"Result":"no","IsNext":"no"} only toasts Msg.
	        if (result.equalsIgnoreCase("ok"))
	            activity.goToConfirm();
	        else if (!isNext.equalsIgnoreCase("ok")) {
	            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	        } else if (isNext.equalsIgnoreCase("ok")) {
	            // Dialog
	            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
	            // With setCancelable(false), the back key cannot dismiss the dialog, so the user
	            // must pick a button. Both listeners get this task, so they can reach the activity
	            // through it.
	            builder.setTitle("提示")
	                   .setMessage(message)
	                   .setPositiveButton("确定", new CheckDialogOkListener(
	                                                                        this))
	                   .setNegativeButton(
	                                      "取消",
	                                      new CheckDialogCancelListener(
	                                                                    this))
	                                                                    .setCancelable(
	                                                                                   false);
	            builder.create().show();
	        }
		} catch (JSONException e) {
			Toast.makeText(activity, response, Toast.LENGTH_LONG).show();			
		}

    }

     @Override
	protected void onPreExecute() {
        activity.loadingHelper.showLoading();
    }
}
