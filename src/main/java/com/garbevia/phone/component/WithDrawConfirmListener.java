package com.garbevia.phone.component;

import android.content.DialogInterface;

class WithDrawConfirmListener implements DialogInterface.OnClickListener{
	final  WithDrawNewClickListener parent;

	WithDrawConfirmListener(WithDrawNewClickListener paret){this.parent=paret;}
	
	@Override
	public void onClick(DialogInterface p1, int p2) {
		// parent.parent is the withdrawal layout held by the listener that opened the dialog.
		new WithDrawNewTask(parent.parent).execute(new String[]{"WalletWithdrawAdd"});

	}
		
		
	
	}
