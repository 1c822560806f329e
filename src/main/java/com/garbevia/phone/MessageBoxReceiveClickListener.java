/*
 * Load-more handler for the inbox. Unless the activity marks the inbox as fully loaded, each click
 * advances the inbox page index and starts a new ReceiveMessageTask.
 */
package com.garbevia.phone;

import android.view.View;

class MessageBoxReceiveClickListener implements
        android.view.View.OnClickListener {
     final SendMessageBoxActivity activity;

     MessageBoxReceiveClickListener(SendMessageBoxActivity sendMessageBoxActivity) {
        super();
        activity = sendMessageBoxActivity;
    }

     @Override
	public void onClick(View v) {
        if (!activity.inboxLoadedAll) {
            activity.inboxPageIndex++;
            ReceiveMessageTask task = new ReceiveMessageTask(
                    activity);
            String as[] = new String[0];

            task.execute(as);
        }
    }
}
