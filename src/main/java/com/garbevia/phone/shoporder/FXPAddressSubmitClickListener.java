/*
 * Validates the address form on submit and, when valid, moves on to the order confirm screen.
 * validateForm returns "ok" (any case) for a valid form, or a message otherwise. A valid form is
 * copied into a new ShippingAddress stored in the host's static savedAddress. Its region joins the
 * three selected location names and its ids come from the location selector. The object then goes
 * in a bundle under "contact" to FXPShopOrderConfirmActivity; an invalid form shows its message as
 * a toast.
 */
package com.garbevia.phone.shoporder;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.util.DeviceHelper;

/**
 * Handles submit button click - validates and navigates to confirm.
 */
class FXPAddressSubmitClickListener implements View.OnClickListener {

    final FXPShopOrderAddressActivity activity;

    FXPAddressSubmitClickListener(FXPShopOrderAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before validating, whether or not the form passes.
        DeviceHelper.getInstance().hideSoftKeyboard(activity);
        String errorMsg = activity.validateForm();
        if (errorMsg.equalsIgnoreCase("ok")) {
            // A new ShippingAddress replaces the static savedAddress on each submit. It outlives
            // this activity and holds only the last valid form.
            FXPShopOrderAddressActivity.savedAddress = new ShippingAddress();
            FXPShopOrderAddressActivity.savedAddress.contactMan = activity.contactEdit
                    .getText().toString();
            FXPShopOrderAddressActivity.savedAddress.mobile = activity.mobileEdit
                    .getText().toString();
            FXPShopOrderAddressActivity.savedAddress.phone = activity.phoneEdit
                    .getText().toString();
            // The province, city and area names are joined with no separator, e.g. names A, B and
            // C give "ABC".
            FXPShopOrderAddressActivity.savedAddress.region = new StringBuilder(
                    String.valueOf(activity.locationSelect.getProvinceItem()
                            .getName()))
                    .append(activity.locationSelect.getCityItem()
                            .getName())
                    .append(activity.locationSelect.getAreaItem()
                            .getName()).toString();
            // locationId comes from the deepest selected level and provinceId from the province;
            // both are parsed as long, so a value that is not a number throws
            // NumberFormatException.
            FXPShopOrderAddressActivity.savedAddress.locationId = Long
                    .parseLong(activity.locationSelect.getDeepestSelected()
                            .getValue());
            FXPShopOrderAddressActivity.savedAddress.provinceId = Long
                    .parseLong(activity.locationSelect.getProvinceItem()
                            .getValue());
            FXPShopOrderAddressActivity.savedAddress.address = activity.addressEdit
                    .getText().toString();
            FXPShopOrderAddressActivity.savedAddress.zipCode = activity.zipCodeEdit
                    .getText().toString();
            FXPShopOrderAddressActivity.savedAddress.memo = activity.memoEdit
                    .getText().toString();
            // Spinner items are NamedValue; this needs an item to be selected, and its name and
            // value go to the two distribution fields.
            NamedValue selectedDistribution = (NamedValue) activity.distributionSpinner
                    .getSelectedItem();
            FXPShopOrderAddressActivity.savedAddress.distributionTypeName = selectedDistribution.getName();
            FXPShopOrderAddressActivity.savedAddress.distributionType = selectedDistribution.getValue();
            // savedAddress is put in the bundle under "contact", the key the confirm screen is
            // given.
            Bundle b = new Bundle();
            b.putSerializable("contact",
                    FXPShopOrderAddressActivity.savedAddress);
            activity.frameGroup.navigateToWithBundle(FXPShopOrderConfirmActivity.class,
                    b);
        } else {
            // The text returned by validateForm is shown as it is.
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
