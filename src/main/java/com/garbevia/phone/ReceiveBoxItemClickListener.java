/*
 * Opens a tapped received message: the MessageID from the message map at the row position goes
 * into a bundle stored under MessageReceiveViewActivity's class name, and the frame group then
 * navigates there.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.HashMap;

class ReceiveBoxItemClickListener implements AdapterView.OnItemClickListener
{
	final ReceiveMessageBoxActivity activity;
	
	ReceiveBoxItemClickListener(ReceiveMessageBoxActivity activity)
	{
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// Each element of messages must be a HashMap, or the cast throws.
		bundle.putSerializable("messageid",(Serializable) ((HashMap) activity.messages.get(position)).get("MessageID"));
		
		activity.finish();
		activity.frameGroup.putBundleExtra(MessageReceiveViewActivity.class.getName(),bundle);
		
		activity.frameGroup.navigateTo(MessageReceiveViewActivity.class);
	}
}
