/*
 * Save button handler: each click starts a BankInfoTask in updateBankInfo mode, which submits the
 * form and reports the outcome by toast.
 */
package com.garbevia.phone;

import android.view.View;

class BankInfoSaveListener implements View.OnClickListener
{
	final BankInfoEditActivity	activity;
	
	BankInfoSaveListener(BankInfoEditActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		new BankInfoTask(this.activity).execute(new String[] { "updateBankInfo" });
	}
}
