/*
 * First hides the keyboard and validates; a failed check only shows the validation message. A
 * valid form then takes one of four routes. Form type null or "0" goes straight to confirm. A
 * positive low-PV amount with an unchanged contact adds it to the total and runs
 * ShippingAddressSubmitTask. A positive amount with a changed contact runs
 * ShippingAddressCheckTask. No low-PV amount submits with the online total alone.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.util.DeviceHelper;

/**
 * Copies the shipping form into a new ShippingAddress, then picks the next step from the sale form
 * type and the low-PV amount.
 */
class ShippingAddressSaveClickListener implements
        android.view.View.OnClickListener {
     final ShippingAddressActivity activity;

     ShippingAddressSaveClickListener(
                                      ShippingAddressActivity shippingAddressActivity) {
        super();
        activity = shippingAddressActivity;
    }

     @Override
     public void onClick(final View view) {
		DeviceHelper.getInstance().hideSoftKeyboard(activity);
        
        // The result is "ok" (any case) on success; otherwise it is the message to show.
        String validation = activity.validateInput();
        if (validation.equalsIgnoreCase("ok")) {
            // A fresh object is built on each valid click, so fields from an earlier contact never
            // carry over.
            activity.contact = new ShippingAddress();
            activity.contact.contactMan = activity.contactManEdit.getText()
                                                                .toString();
            activity.contact.mobile = activity.mobileEdit.getText()
                                                         .toString();
            activity.contact.phone = activity.phoneEdit.getText()
                                                       .toString();
            // Joins the province, city and area names with no separator; for example, names "P",
            // "C" and "A" give the region "PCA".
            activity.contact.region = (new StringBuilder(String.valueOf(activity.locationSelect.getProvinceItem()
                                                                                                     .getName()))).append(activity.locationSelect.getCityItem()
                                                                                                                                           .getName())
                                                                                                                 .append(activity.locationSelect.getAreaItem()
                                                                                                                                                .getName())
                                                                                                                 .toString();
            // locationId takes the value of the item getDeepestSelected returns, while provinceId
            // always takes the province level. Both values must parse as long, or
            // NumberFormatException ends the click before any task starts.
            activity.contact.locationId = Long.parseLong(activity.locationSelect.getDeepestSelected()
                                                                                .getValue());
            activity.contact.provinceId = Long.parseLong(activity.locationSelect.getProvinceItem()
                                                                                .getValue());
            activity.contact.address = activity.addressEdit.getText()
                                                           .toString();
            activity.contact.zipCode = activity.zipCodeEdit.getText()
                                                           .toString();
            activity.contact.memo = activity.memoEdit.getText()
                                                     .toString();
            // The spinner must have a NamedValue selected; both its display name and its value are
            // stored on the contact.
            NamedValue distributionType = (NamedValue) activity.distributionSpinner.getSelectedItem();
            activity.contact.distributionTypeName = distributionType.getName();
            activity.contact.distributionType = distributionType.getValue();
            // A null or "0" sale form type skips both server rule checks.
            if (activity.saleFormType == null
                || activity.saleFormType.equalsIgnoreCase("0"))
                activity.goToConfirm();
            else if (activity.lowPvTotalMoney > 0.0D) {
                // The contact counts as unchanged only when the location id matches and the
                // contact name, phone and mobile all equal the activity's stored values, ignoring
                // case.
                if (activity.locationId == activity.contact.locationId
                    && activity.contactMan
                               .equalsIgnoreCase(activity.contact.contactMan)
                    && activity.contactPhone
                               .equalsIgnoreCase(activity.contact.phone)
                    && activity.contactMobile
                               .equalsIgnoreCase(activity.contact.mobile)) {
                    // For example, an online total of 300.0 plus a low-PV total of 50.0 gives
                    // totalMoney 350.0 before the total-money rule is checked.
                    activity.totalMoney = activity.onlineTotalMoney
                                          + activity.lowPvTotalMoney;
                    ShippingAddressSubmitTask task = new ShippingAddressSubmitTask(
                            activity);
                    String[] as = new String[0];
                    task.execute(as);
                } else {
                    (new ShippingAddressCheckTask(activity)).execute(new String[0]);
                }
            } else {
                // With no low-PV amount, the total is the online amount alone.
                activity.totalMoney = activity.onlineTotalMoney;
                ShippingAddressSubmitTask task = new ShippingAddressSubmitTask(
                        activity);
                task.execute(new String[0]);
            }
        } else {
            Toast.makeText(activity, validation, Toast.LENGTH_SHORT)
                 .show();
        }
    }
}
