/*
 * On a click, hides the soft keyboard, validates the reply with validateInput, and either shows
 * the returned message in a toast or starts a new ReplySendTask kept on the activity.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

import com.garbevia.phone.util.DeviceHelper;

class ReplyClickListener implements View.OnClickListener
{
	final ReplyMessageActivity activity;
	
	ReplyClickListener(ReplyMessageActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		DeviceHelper.getInstance().hideSoftKeyboard(activity.activityContext);
		
		String result = activity.validateInput();
		
		if (result != "ok")
		{
			Toast.makeText(activity.activityContext, result,
                    Toast.LENGTH_SHORT).show();
		}
		else
		{
			activity.replyTask = new ReplySendTask(activity);
        	activity.replyTask.execute();
		}
	}
}
