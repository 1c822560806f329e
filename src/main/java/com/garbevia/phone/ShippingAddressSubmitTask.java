/*
 * Checks the total-money rule for the shipping address screen and routes the user by the JSON
 * reply. While the loading indicator shows, the background step calls requestTotalMoneyRule.
 * Result ok goes to confirm; otherwise IsNext not ok shows Msg and stops, and IsNext ok asks in a
 * dialog. The dialog's OK button (SubmitDialogOkListener) continues to confirm and its cancel
 * button does nothing.
 */
package com.garbevia.phone;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class ShippingAddressSubmitTask extends AsyncTask {
     final ShippingAddressActivity activity;

     ShippingAddressSubmitTask(
                               ShippingAddressActivity shippingAddressActivity) {
        super();
        activity = shippingAddressActivity;
    }

     @Override
	protected Object doInBackground(Object[] params) {
        // The cast relies on callers passing a String[]; ShippingAddressSaveClickListener passes
        // new String[0].
        return fetchSubmit((String[]) params);
    }

     protected String fetchSubmit(String[] as) {
        return activity.requestTotalMoneyRule();
    }

     @Override
	protected void onPostExecute(Object result) {
        handleSubmit((String) result);
    }

     protected void handleSubmit(String response) {
        activity.loadingHelper.hideLoading();
        try {
            // Text that is not JSON, or that lacks Result, IsNext or Msg, throws JSONException;
            // the catch below then shows the raw reply as a long toast.
            JSONObject json = new JSONObject(response);
            String result = json.getString("Result");
            String isNext = json.getString("IsNext");
            String message = json.getString("Msg");
            // All tests ignore case. For example, {"Result":"no","IsNext":"ok","Msg":"..."} opens
            // the dialog with Msg as its text.
            if (result.equalsIgnoreCase("ok"))
                activity.goToConfirm();
            else if (!isNext.equalsIgnoreCase("ok")) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } else if (isNext.equalsIgnoreCase("ok")) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                        activity);
                // setCancelable(false) keeps the dialog open until a button is pressed. Both
                // listeners get this task, so they can reach the activity.
                AlertDialog dialog = builder.setTitle("提示")
                                                 .setMessage(message)
                                                 .setPositiveButton("确定",
                                                                    new SubmitDialogOkListener(
                                                                                               this))
                                                 .setNegativeButton("取消",
                                                                    new SubmitDialogCancelListener(
                                                                                                   this))
                                                 .setCancelable(false)
                                                 .create();
                dialog.show();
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
