package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server whether the order may proceed, then confirms, prompts or shows the server's
 * message.
 */
class ShippingAddressCheckTask extends AsyncTask {
     final ShippingAddressActivity activity;

     ShippingAddressCheckTask(
                              ShippingAddressActivity shippingaddressactivity) {
        super();
        activity = shippingaddressactivity;
    }

     protected String fetchCheck(String[] as) {
        return activity.buildOnlinePvRequest();
    }

     @Override
	protected Object doInBackground(Object[] aobj) {
        return fetchCheck((String[]) aobj);
    }

     @Override
	protected void onPostExecute(Object aobj) {
        handleCheck((String) aobj);
    }

     protected void handleCheck(String s) {
        activity.loadingHelper.hideLoading();
        String s1;
        String s3;

		try {
			// Expects a JSON object with string fields Result, IsNext and Msg. Non-JSON text or a
			// missing field lands in the catch, which shows the raw reply.
			JSONObject jsonobject =new JSONObject(s);
			s1 = jsonobject.getString("Result");
			String s2 = jsonobject.getString("IsNext");
			s3 = jsonobject.getString("Msg");
	        // Result "ok" confirms at once. Otherwise IsNext "ok" asks the user, and any other
	        // IsNext just shows Msg.
	        if (s1.equalsIgnoreCase("ok"))
	            activity.goToConfirm();
	        else if (!s2.equalsIgnoreCase("ok")) {
	            Toast.makeText(activity, s3, Toast.LENGTH_LONG).show();
	        } else if (s2.equalsIgnoreCase("ok")) {
	            // Dialog
	            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
	            // Not cancelable, so only one of the two buttons closes the dialog.
	            builder.setTitle("提示")
	                   .setMessage(s3)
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
			Toast.makeText(activity, s, Toast.LENGTH_LONG).show();			
		}

    }

     @Override
	protected void onPreExecute() {
        activity.loadingHelper.showLoading();
    }
}
