/*
 * Builds a ShippingAddress from the shop address form and goes to the shop confirm screen.
 * validateInput gives back "ok", in any case, or a message shown as a short toast. On success the
 * address is kept in the static savedContact field and sent in the bundle together with the coupon
 * id.
 */
package com.garbevia.phone.couponorder;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.util.DeviceHelper;

/**
 * Click handler for the shop address submit button.
 * Validates input, stores a {@link ShippingAddress} in the parent's static
 * field, and navigates to the confirm screen.
 */
class ShopAddressSubmitListener implements View.OnClickListener {

    final ShopCouponOrderAddressActivity activity;

    ShopAddressSubmitListener(ShopCouponOrderAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before validation, so it is gone whichever branch runs.
        DeviceHelper.getInstance().hideSoftKeyboard(activity);
        String validationError = activity.validateInput();

        if (validationError.equalsIgnoreCase("ok")) {
            ShopCouponOrderAddressActivity.savedContact = new ShippingAddress();
            ShopCouponOrderAddressActivity.savedContact.contactMan = activity.contactManEdit.getText().toString();
            ShopCouponOrderAddressActivity.savedContact.mobile = activity.mobileEdit.getText().toString();
            ShopCouponOrderAddressActivity.savedContact.phone = activity.phoneEdit.getText().toString();
            // Province, city and area names are concatenated directly, so names "A", "B" and "C"
            // give region "ABC".
            ShopCouponOrderAddressActivity.savedContact.region = activity.locationSelect.getProvinceItem().getName()
                    + activity.locationSelect.getCityItem().getName()
                    + activity.locationSelect.getAreaItem().getName();
            // Area and province values become ids via Long.parseLong, which throws
            // NumberFormatException on non-numeric text; the city value is not stored.
            ShopCouponOrderAddressActivity.savedContact.locationId = Long.parseLong(activity.locationSelect.getAreaItem().getValue());
            ShopCouponOrderAddressActivity.savedContact.provinceId = Long.parseLong(activity.locationSelect.getProvinceItem().getValue());
            ShopCouponOrderAddressActivity.savedContact.address = activity.addressEdit.getText().toString();
            ShopCouponOrderAddressActivity.savedContact.zipCode = activity.zipCodeEdit.getText().toString();
            ShopCouponOrderAddressActivity.savedContact.memo = activity.memoEdit.getText().toString();

            // The selected NamedValue supplies both the stored name and the stored value.
            NamedValue distribution = (NamedValue) activity.distributionSpinner.getSelectedItem();
            ShopCouponOrderAddressActivity.savedContact.distributionTypeName = distribution.getName();
            ShopCouponOrderAddressActivity.savedContact.distributionType = distribution.getValue();

            Bundle bundle = new Bundle();
            // The bundle keys are "contact" for the address and "couponID" for the coupon id.
            bundle.putSerializable("contact", ShopCouponOrderAddressActivity.savedContact);
            bundle.putLong("couponID", activity.couponId);
            activity.frameGroup.navigateToWithBundle(ShopCouponOrderConfirmActivity.class, bundle);
        } else {
            Toast.makeText(activity, validationError, Toast.LENGTH_SHORT).show();
        }
    }
}
