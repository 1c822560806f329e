/*
 * Dials the number shown on the tapped TextView: takes the text before the first space and starts
 * an ACTION_CALL intent only when isNumeric accepts it.
 */
package com.garbevia.phone;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

class GetTrialVersionCallListener implements View.OnClickListener {
	final GetTrialVersionActivity activity;
	
	GetTrialVersionCallListener(GetTrialVersionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		String phoneNumStr = ((TextView) arg0)
				.getText().toString();
		
		// For example "4001234567 (free)" yields "4001234567"; text with no space is used whole.
		phoneNumStr = phoneNumStr.split(" ")[0];
		
		if(GetTrialVersionActivity.isNumeric(phoneNumStr))
		{
			Intent browserIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumStr));
			activity.startActivity(browserIntent);
		}
	}
}
