/*
 * Positive-button handler for the withdrawal confirmation dialog; it starts a WithDrawNewTask with
 * "WalletWithdrawAdd" on the layout held by the enclosing click listener.
 */
package com.garbevia.phone.component;

import android.content.DialogInterface;

class WithDrawConfirmListener implements DialogInterface.OnClickListener{
	final  WithDrawNewClickListener parent;

	WithDrawConfirmListener(WithDrawNewClickListener paret){this.parent=paret;}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new WithDrawNewTask(parent.parent).execute(new String[]{"WalletWithdrawAdd"});

	}
		
		
	
	}
