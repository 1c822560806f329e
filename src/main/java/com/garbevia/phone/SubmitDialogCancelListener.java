/*
 * Handles the cancel button of the dialog that ShippingAddressSubmitTask shows. The handler does
 * nothing, so the dialog closes and the order stays on the shipping address screen.
 */
package com.garbevia.phone;

import android.content.DialogInterface;

class SubmitDialogCancelListener implements DialogInterface.OnClickListener {
     final ShippingAddressSubmitTask owner;

     SubmitDialogCancelListener(
                                ShippingAddressSubmitTask shippingaddresssubmit) {
        super();
        owner = shippingaddresssubmit;
    }

     @Override
     public void onClick(final DialogInterface dialog,
                        final int which) {
    }
}
