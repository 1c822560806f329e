/*
 * Handles the address form's save button. When the form validates, it copies each field into a new
 * ShippingAddress held in the activity's static contact field. It then opens the order
 * confirmation screen with that address in the bundle under "contact". When validation fails, the
 * text returned by validateForm is shown as a short toast, and nothing is stored.
 */
package com.garbevia.phone.shoporder;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.util.DeviceHelper;

class OrderAddressSaveListener implements OnClickListener {
    final ShopOrderAddressActivity activity;

    OrderAddressSaveListener(ShopOrderAddressActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        // Runs on every click, whichever branch follows.
        DeviceHelper.getInstance().hideSoftKeyboard(activity);

        String validationMessage = activity.validateForm();
        // validateForm reports success with "ok" in any letter case; any other text is taken as
        // the error to show.
        if (validationMessage.equalsIgnoreCase("ok")) {
            // A fresh object replaces whatever the static field held, so nothing from an earlier
            // save carries over.
            ShopOrderAddressActivity.contact = new ShippingAddress();
            ShopOrderAddressActivity.contact.contactMan = activity.contactManEdit.getText()
                    .toString();

            ShopOrderAddressActivity.contact.mobile = activity.mobileEdit.getText()
                    .toString();
            ShopOrderAddressActivity.contact.phone = activity.phoneEdit.getText()
                    .toString();
            // The three selected names are joined with no separator, in province, city, area
            // order.
            ShopOrderAddressActivity.contact.region = activity.locationSelect.getProvinceItem().getName() + activity.locationSelect.getCityItem().getName() + activity.locationSelect.getAreaItem().getName();
            // locationId comes from the deepest selected level and provinceId from the province; a
            // value that is not a decimal long throws NumberFormatException.
            ShopOrderAddressActivity.contact.locationId = Long.parseLong(activity.locationSelect.getDeepestSelected().getValue());
            ShopOrderAddressActivity.contact.provinceId = Long.parseLong(activity.locationSelect.getProvinceItem().getValue());
            ShopOrderAddressActivity.contact.address = activity.addressEdit.getText()
                    .toString();
            ShopOrderAddressActivity.contact.zipCode = activity.zipCodeEdit.getText()
                    .toString();
            ShopOrderAddressActivity.contact.memo = activity.memoEdit.getText()
                    .toString();
            // The spinner's items must be NamedValue objects; the name and the value are stored in
            // separate fields.
            NamedValue selectedType = (NamedValue) activity.distributionSpinner
                    .getSelectedItem();
            ShopOrderAddressActivity.contact.distributionTypeName = selectedType.getName();
            ShopOrderAddressActivity.contact.distributionType = selectedType.getValue();
            // Reuses the extras this activity was opened with, so they travel on to the
            // confirmation screen with the address; a new bundle is made only when there are none.
            Bundle bundle = activity.getActivityExtras();
            if (bundle == null)
                bundle = new Bundle();
            bundle.putSerializable("contact", ShopOrderAddressActivity.contact);
            if (null != bundle) {
                activity.frameGroup.navigateToWithBundle(ShopOrderConfirmActivity.class, bundle);
            }
        } else {
            Toast.makeText(activity, validationMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
