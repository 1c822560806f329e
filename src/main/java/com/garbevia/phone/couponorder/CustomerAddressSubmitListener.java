/*
 * Turns the filled-in address form into a ShippingAddress and moves on to the order confirm
 * screen. The activity's validateInput returns "ok", in any case, or a message that is shown as a
 * short toast. On success the address is stored in the activity's static contact field and also
 * passed in the bundle along with the coupon id.
 */
package com.garbevia.phone.couponorder;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.util.DeviceHelper;

/**
 * Click handler for the customer address submit button.
 * Validates input, stores a {@link ShippingAddress} in the parent's static
 * field, and navigates to the confirm screen.
 */
class CustomerAddressSubmitListener implements View.OnClickListener {

    final CustomerCouponOrderAddressActivity activity;

    CustomerAddressSubmitListener(CustomerCouponOrderAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first, so it is gone whether validation passes or fails.
        DeviceHelper.getInstance().hideSoftKeyboard(activity);
        String validationError = activity.validateInput();

        if (validationError.equalsIgnoreCase("ok")) {
            CustomerCouponOrderAddressActivity.contact = new ShippingAddress();
            CustomerCouponOrderAddressActivity.contact.contactMan = activity.contactManEdit.getText().toString();
            CustomerCouponOrderAddressActivity.contact.mobile = activity.mobileEdit.getText().toString();
            CustomerCouponOrderAddressActivity.contact.phone = activity.phoneEdit.getText().toString();
            // Region joins the province, city and area names with no separator, e.g. "A", "B" and
            // "C" give "ABC".
            CustomerCouponOrderAddressActivity.contact.region = activity.locationSelect.getProvinceItem().getName()
                    + activity.locationSelect.getCityItem().getName()
                    + activity.locationSelect.getAreaItem().getName();
            // Only the area and province values are kept as ids, parsed as longs; a value that is
            // not a number throws NumberFormatException.
            CustomerCouponOrderAddressActivity.contact.locationId = Long.parseLong(activity.locationSelect.getAreaItem().getValue());
            CustomerCouponOrderAddressActivity.contact.provinceId = Long.parseLong(activity.locationSelect.getProvinceItem().getValue());
            CustomerCouponOrderAddressActivity.contact.address = activity.addressEdit.getText().toString();
            CustomerCouponOrderAddressActivity.contact.zipCode = activity.zipCodeEdit.getText().toString();
            CustomerCouponOrderAddressActivity.contact.memo = activity.memoEdit.getText().toString();

            // Both the name and the value of the chosen NamedValue are stored on the address.
            NamedValue distribution = (NamedValue) activity.distributionSpinner.getSelectedItem();
            CustomerCouponOrderAddressActivity.contact.distributionTypeName = distribution.getName();
            CustomerCouponOrderAddressActivity.contact.distributionType = distribution.getValue();

            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", CustomerCouponOrderAddressActivity.contact);
            bundle.putLong("couponID", activity.couponId);
            // The bundle holds the address under "contact" and the coupon id under "couponID".
            activity.frameGroup.navigateToWithBundle(CustomerCouponOrderConfirmActivity.class, bundle);
        } else {
            Toast.makeText(activity, validationError, Toast.LENGTH_SHORT).show();
        }
    }
}
