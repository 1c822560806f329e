/*
 * Submit button for BonusanalogActivity: validateInput returns the string ok when the form passes,
 * which starts a BonusanalogLoadTask; any other string is shown as-is in a short toast.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class BonusAnalogSubmitListener implements View.OnClickListener
{
	final BonusanalogActivity	activity;
	
	BonusAnalogSubmitListener(BonusanalogActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		String result = this.activity.validateInput();
		if (!result.equals("ok"))
			Toast.makeText(this.activity.getApplicationContext(), result, Toast.LENGTH_SHORT).show();
		else
			new BonusanalogLoadTask(activity).execute(new Void[0]);
	}
}
