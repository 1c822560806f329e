/*
 * Handles the positive button of the dialog that ShippingAddressSubmitTask shows. Accepting moves
 * the shipping address activity on to its confirm step, reaching the activity through the task it
 * holds.
 */
package com.garbevia.phone;

import android.content.DialogInterface;

class SubmitDialogOkListener implements DialogInterface.OnClickListener {
     final ShippingAddressSubmitTask owner;

     SubmitDialogOkListener(
                            ShippingAddressSubmitTask shippingaddresssubmit) {
        super();
        owner = shippingaddresssubmit;
    }

     @Override
     public void onClick(final DialogInterface dialog,
                        final int which) {
        owner.activity.goToConfirm();
    }
}
