/*
 * Handles the confirm tap on the order address form. It hides the soft keyboard and asks the
 * activity to validate the inputs. On failure it shows the returned message as a short toast. On
 * success it copies the form inputs, the location selection and the chosen distribution type into
 * a new ShippingAddress, stored in the static DHKShopOrderAddressActivity.savedContact so it
 * outlives this listener. That address is then passed as the serializable "contact" extra to
 * DHKShopOrderConfirmActivity through the activity's frame group.
 */
package com.garbevia.phone.shoporder;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.util.DeviceHelper;

/**
 * 订单地址确认
 * 
 */
class AddressConfirmListener implements View.OnClickListener {
  final DHKShopOrderAddressActivity activity;

  AddressConfirmListener(DHKShopOrderAddressActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // 隐藏键盘
    DeviceHelper.getInstance().hideSoftKeyboard(activity);
    String errorMessage = activity.validateAddress();
    // validateAddress returns the literal "ok" (in any case) on success, and any other string is
    // the message to show.
    if (errorMessage.equalsIgnoreCase("ok")) {
      DHKShopOrderAddressActivity.savedContact = new ShippingAddress();
      DHKShopOrderAddressActivity.savedContact.contactMan = activity.contactManInput.getText()
          .toString();
      DHKShopOrderAddressActivity.savedContact.mobile = activity.mobileInput.getText().toString();
      DHKShopOrderAddressActivity.savedContact.phone = activity.phoneInput.getText().toString();

      // The region text is the province, city and area names joined with no separator.
      DHKShopOrderAddressActivity.savedContact.region = activity.locationSelector.getProvinceItem().getName()
          + activity.locationSelector.getCityItem().getName()
          + activity.locationSelector.getAreaItem().getName();
      // Both ids come from the selector item values and must be numeric strings, or Long.parseLong
      // throws NumberFormatException.
      DHKShopOrderAddressActivity.savedContact.locationId = Long.parseLong(activity.locationSelector
          .getDeepestSelected().getValue());
      DHKShopOrderAddressActivity.savedContact.provinceId = Long.parseLong(activity.locationSelector
          .getProvinceItem().getValue());
      DHKShopOrderAddressActivity.savedContact.address = activity.addressInput.getText()
          .toString();
      DHKShopOrderAddressActivity.savedContact.zipCode = activity.zipCodeInput.getText()
          .toString();
      DHKShopOrderAddressActivity.savedContact.memo = activity.memoInput.getText().toString();

      NamedValue type = (NamedValue) activity.distributionSpinner
          .getSelectedItem();
      DHKShopOrderAddressActivity.savedContact.distributionTypeName = type.getName();
      DHKShopOrderAddressActivity.savedContact.distributionType = type
          .getValue();

      Bundle bundle = new Bundle();
      bundle.putSerializable("contact", DHKShopOrderAddressActivity.savedContact);
      activity.frameGroup.navigateToWithBundle(
          DHKShopOrderConfirmActivity.class, bundle);
    } else {
      Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT)
          .show();
    }
  }
}
