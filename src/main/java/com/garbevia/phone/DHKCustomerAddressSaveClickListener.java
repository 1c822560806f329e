/*
 * Saves the DHK customer order address form and moves on to confirmation. After the keyboard is
 * hidden, the host's validateForm must return "ok". A fresh ShippingAddress is then built from the
 * inputs, stored in the static savedContact and passed as "contact" to the confirm screen. Any
 * other validation result is the message shown as a toast.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.util.DeviceHelper;

class DHKCustomerAddressSaveClickListener implements View.OnClickListener {
	final DHKCustomerOrderAddressActivity host;
	DHKCustomerAddressSaveClickListener(DHKCustomerOrderAddressActivity host){
		this.host = host;
	}
	
    @Override
    public void onClick(View v) {
    	DeviceHelper.getInstance().hideSoftKeyboard(host);
   	   String rnt = host.validateForm();
   	   if(rnt.equalsIgnoreCase("ok")){
   		   DHKCustomerOrderAddressActivity.savedContact = new ShippingAddress();
   		   DHKCustomerOrderAddressActivity.savedContact.contactMan = host.contactManInput.getText().toString();
   		   DHKCustomerOrderAddressActivity.savedContact.mobile = host.mobileInput.getText().toString();
   		   DHKCustomerOrderAddressActivity.savedContact.phone = host.phoneInput.getText().toString();
   		   // The region is the province, city and area names joined with no separator; for example
   		   // "A", "B" and "C" give "ABC".
   		   DHKCustomerOrderAddressActivity.savedContact.region = 
   				   host.locationSelector.getProvinceItem().getName() + 
   				   host.locationSelector.getCityItem().getName()+
   				   host.locationSelector.getAreaItem().getName();
   		   
   		   // locationId is the deepest level picked, while provinceId is always the province. Both
   		   // values must be numeric strings, or parseLong throws.
   		   DHKCustomerOrderAddressActivity.savedContact.locationId = Long.parseLong(host.locationSelector.getDeepestSelected().getValue());
   		   DHKCustomerOrderAddressActivity.savedContact.provinceId = Long.parseLong(host.locationSelector.getProvinceItem().getValue());
   		   
   		   DHKCustomerOrderAddressActivity.savedContact.address = host.addressInput.getText().toString();
   		   DHKCustomerOrderAddressActivity.savedContact.zipCode = host.zipCodeInput.getText().toString();
   		   DHKCustomerOrderAddressActivity.savedContact.memo = host.memoInput.getText().toString();
   		   
   		   // The selected spinner item must be a NamedValue; its name and its value are both
   		   // stored on the contact.
   		   NamedValue val =  (NamedValue)host.distributionSpinner.getSelectedItem();
   		   DHKCustomerOrderAddressActivity.savedContact.distributionTypeName = val.getName();
   		   DHKCustomerOrderAddressActivity.savedContact.distributionType = val.getValue();
   		   


   		   
          
         
        Bundle bundle = new Bundle();
        // The contact travels serialized in the bundle. The static savedContact also keeps this
        // object, and each successful save replaces it.
        bundle.putSerializable("contact", DHKCustomerOrderAddressActivity.savedContact);
        host.frameGroup.navigateToWithBundle(DHKCustomerOrderConfirmActivity.class, bundle);
        
       
   	   }else{
   		   Toast.makeText(host, rnt, Toast.LENGTH_SHORT).show();
   	   }
    }
}
