/*
 * Load-more handler for the sent list. Unless the activity marks sent messages as fully loaded,
 * each click advances the sent page index and starts a new SendMessageBoxTask.
 */
package com.garbevia.phone;

import android.view.View;

class MessageBoxSendClickListener implements android.view.View.OnClickListener {
     final SendMessageBoxActivity activity;

     MessageBoxSendClickListener(
                                 SendMessageBoxActivity sendMessageBoxActivity) {
        super();
        activity = sendMessageBoxActivity;
    }

     @Override
	public void onClick(View v) {
        if (!activity.sentLoadedAll) {
            activity.sentPageIndex++;
            SendMessageBoxTask task = new SendMessageBoxTask(
                    activity);
            String as[] = new String[0];

            task.execute(as);
        }
    }
}
