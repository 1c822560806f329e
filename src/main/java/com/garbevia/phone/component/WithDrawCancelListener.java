/*
 * Negative-button handler for the withdrawal confirmation dialog; it takes no action, so choosing
 * it only closes the dialog.
 */
package com.garbevia.phone.component;

import android.content.DialogInterface;

class WithDrawCancelListener implements DialogInterface.OnClickListener{
	final  WithDrawNewClickListener parent;

	WithDrawCancelListener(WithDrawNewClickListener paret){this.parent=paret;}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
		
		
	
	}
