/*
 * Handles the ZZH address form's save button. When the form validates, it copies each field into a
 * new ShippingAddress held in the activity's static savedAddress field. It then opens the ZZH
 * confirmation screen with that address under "contact". When validation fails, the text from
 * validateForm is shown as a toast and nothing is stored.
 */
package com.garbevia.phone.shoporder;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.util.DeviceHelper;

class ZZHOrderAddressSaveListener implements OnClickListener {
    final ZZHShopOrderAddressActivity activity;

    ZZHOrderAddressSaveListener(ZZHShopOrderAddressActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClick(View view) {
        DeviceHelper.getInstance().hideSoftKeyboard(activity);
        String validationMessage = activity.validateForm();
        // Success is "ok" in any letter case; any other text is shown as the error.
        if (validationMessage.equalsIgnoreCase("ok")) {
            // A fresh object replaces the previous one, so no field from an earlier save survives.
            ZZHShopOrderAddressActivity.savedAddress = new ShippingAddress();
            ZZHShopOrderAddressActivity.savedAddress.contactMan = activity.contactNameEdit.getText().toString();
            ZZHShopOrderAddressActivity.savedAddress.mobile = activity.mobileEdit.getText().toString();
            ZZHShopOrderAddressActivity.savedAddress.phone = activity.phoneEdit.getText().toString();
            // 拼接 省、市、区字符串
            ZZHShopOrderAddressActivity.savedAddress.region = activity.locationSelect.getProvinceItem().getName() +
                    activity.locationSelect.getCityItem().getName() + activity.locationSelect.getAreaItem().getName();
            // locationId comes from the deepest selected level and provinceId from the province; a
            // value that is not a decimal long throws NumberFormatException.
            ZZHShopOrderAddressActivity.savedAddress.locationId = Long.parseLong(activity.locationSelect.getDeepestSelected().getValue());
            ZZHShopOrderAddressActivity.savedAddress.provinceId = Long.parseLong(activity.locationSelect.getProvinceItem().getValue());
            ZZHShopOrderAddressActivity.savedAddress.address = activity.addressEdit.getText().toString();
            ZZHShopOrderAddressActivity.savedAddress.zipCode = activity.zipCodeEdit.getText().toString();
            ZZHShopOrderAddressActivity.savedAddress.memo = activity.memoEdit.getText().toString();
            // The spinner's items must be NamedValue objects; the name and the value are stored
            // separately.
            NamedValue selectedType = (NamedValue) activity.distributionSpinner.getSelectedItem();
            ZZHShopOrderAddressActivity.savedAddress.distributionTypeName = selectedType.getName();
            ZZHShopOrderAddressActivity.savedAddress.distributionType = selectedType.getValue();

            // Always a new bundle, so only the address goes to the confirmation screen, not this
            // activity's own extras.
            Bundle extras = new Bundle();
            extras.putSerializable("contact", ZZHShopOrderAddressActivity.savedAddress);
            activity.frameGroup.navigateToWithBundle(ZZHShopOrderConfirmActivity.class, extras);
        } else {
            Toast.makeText(activity, validationMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
