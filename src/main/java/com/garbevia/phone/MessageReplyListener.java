/*
 * Opens ReplyMessageActivity through FrameActivityGroup, passing the current title prefixed with
 * "Re:" and the message ID; for example, title "Hello" becomes "Re:Hello".
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;

class MessageReplyListener implements View.OnClickListener {
	final MessageReceiveViewActivity activity;
	
	MessageReplyListener(MessageReceiveViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		Bundle b = new Bundle();
		b.putString("title", "Re:" + activity.titleText.getText().toString());
		b.putString("messageid", activity.messageId);
		FrameActivityGroup.getInstance().navigateToWithBundle(
				ReplyMessageActivity.class, b);
	}
}
