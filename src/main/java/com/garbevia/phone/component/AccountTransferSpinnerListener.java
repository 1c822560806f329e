/*
 * Reacts to the account spinner: a selection stores the chosen item's text in the layout's
 * selectedAccountType and starts an AccountTransferTask with "Balance".
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class AccountTransferSpinnerListener implements OnItemSelectedListener {
	final AccountTransferLayout layout;

	AccountTransferSpinnerListener(AccountTransferLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		layout.selectedAccountType = parent.getItemAtPosition(position)
				.toString();
		new AccountTransferTask(layout).execute(new String[] { "Balance" });
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// With nothing selected, the task still runs, and selectedAccountType keeps its last
		// value.
		new AccountTransferTask(layout).execute(new String[] { "Balance" });
	}

}
