/*
 * Validates the remittance form on click. If validation returns "ok", it starts a RemitregAddTask
 * with the "addRemitreg" operation; otherwise it shows the validation message as a long toast.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

class RemitregAddClickListener implements View.OnClickListener {

	final WalletRemitregAddActivity activity;

	RemitregAddClickListener(WalletRemitregAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.validationMessage = activity.validateInput();
		if(activity.validationMessage == "ok"){
			// The new task is kept in the activity's bankInfoTask field and replaces any task
			// stored there earlier.
			activity.bankInfoTask = new RemitregAddTask(this.activity);
			activity.bankInfoTask.execute(new String[]{"addRemitreg"});
		}else{
			Toast.makeText(activity.getApplicationContext(),activity.validationMessage,Toast.LENGTH_LONG).show(); //提示
		}	
	}
}
