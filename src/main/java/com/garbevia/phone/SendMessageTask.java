/*
 * Sends the composed message in the background with the loading dialog shown. On the UI thread it
 * hides the dialog and reports the reply: "ok" clears the inputs and shows a success toast;
 * anything else shows a failure toast.
 */
package com.garbevia.phone;

import android.os.AsyncTask;
import android.widget.Toast;

class SendMessageTask extends AsyncTask {
     final SendMessageActivity activity;

     SendMessageTask(SendMessageActivity sendMessageActivity) {
        super();
        activity = sendMessageActivity;
    }

     @Override
	protected Object doInBackground(Object... params) {
        // The cast relies on SendMessageClickListener passing a String[] to execute.
        return requestSend((String[]) params);
    }

     protected String requestSend(String[] as) {
        return activity.submitMessage();
    }

     @Override
	protected void onPostExecute(Object result) {
        handleSendResult((String) result);
    }

     protected void handleSendResult(String result) {
        activity.loadingDialog.hideLoading();
        // result must be non-null, or this call throws.
        if (result.equals("ok")) {
            activity.clearInputs();
            Toast.makeText(activity.getApplicationContext(), "发送成功",
                           Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.getApplicationContext(), "发送失败",
                           Toast.LENGTH_SHORT).show();
        }
    }

     @Override
	protected void onPreExecute() {
        activity.loadingDialog.showLoading();
    }
}
