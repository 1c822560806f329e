/*
 * Handles the positive button of the dialog that ShippingAddressCheckTask shows. Accepting moves
 * the shipping address activity on to its confirm step through the task it holds.
 */
package com.garbevia.phone;

import android.content.DialogInterface;

class CheckDialogOkListener implements DialogInterface.OnClickListener {
     final ShippingAddressCheckTask owner;

     CheckDialogOkListener(
                           ShippingAddressCheckTask shippingaddresscheck) {
        super();
        owner = shippingaddresscheck;
    }

     @Override
	public void onClick(DialogInterface dialog, int which) {
        owner.activity.goToConfirm();
    }
}
