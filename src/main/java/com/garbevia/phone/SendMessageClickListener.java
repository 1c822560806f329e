/*
 * Send button handler. It hides the keyboard and asks the activity to validate the form, then
 * either toasts the validation message or starts a SendMessageTask.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

import com.garbevia.phone.util.DeviceHelper;

class SendMessageClickListener implements android.view.View.OnClickListener {
     final SendMessageActivity activity;

     SendMessageClickListener(SendMessageActivity sendMessageActivity) {
        super();
        activity = sendMessageActivity;
    }

     @Override
	public void onClick(View v) {
		DeviceHelper.getInstance().hideSoftKeyboard(activity.activityContext);
        String validation = activity.validateInput();
        if (validation != "ok") {
            Toast.makeText(activity.getApplicationContext(), validation,
                           Toast.LENGTH_SHORT).show();
        } else {
            // An AsyncTask can run only once, so each valid click creates a new task. The task is
            // kept in the activity's submitTask field.
            activity.submitTask = new SendMessageTask(activity);
            String[] as = new String[0];

            activity.submitTask.execute(as);
        }
    }
}
