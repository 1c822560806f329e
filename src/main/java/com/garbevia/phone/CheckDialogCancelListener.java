/*
 * Handles the cancel button of the dialog that ShippingAddressCheckTask shows. The click handler
 * does nothing, so the dialog closes and the confirm step never starts.
 */
package com.garbevia.phone;

import android.content.DialogInterface;

class CheckDialogCancelListener implements DialogInterface.OnClickListener {
     final ShippingAddressCheckTask owner;

     CheckDialogCancelListener(
                               ShippingAddressCheckTask shippingaddresscheck) {
        super();
        owner = shippingaddresscheck;
    }

     @Override
     public void onClick(final DialogInterface dialog,
                        final int which) {
    }
}
