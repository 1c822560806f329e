/*
 * Shipping-address form for a shop order: it collects contact, phones, location, address, zip,
 * memo and a distribution type chosen in a spinner. onResume clears the static savedAddress when
 * the frame's isFromHomePage extra is "1", then fillForm either restores the form from
 * savedAddress or starts two FXPAddressLoadTask runs that fetch the customer's default contact and
 * the distribution types. The request methods build the posted parameter maps, and the parse
 * methods write the JSON replies into the fields and the spinner's backing list. validateForm
 * returns either the first error message or the literal "ok".
 */
package com.garbevia.phone.shoporder;

import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LocationSelectComponent;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * shipping address page
 *
 */
public class FXPShopOrderAddressActivity extends BaseActivity {
	/**
	 * Static, so one saved address is shared by every instance of this page until onResume clears
	 * it.
	 */
	static ShippingAddress savedAddress = null;
	
	EditText contactEdit = null;
	EditText mobileEdit = null;
	EditText phoneEdit = null;
	LocationSelectComponent locationSelect = null;
	EditText addressEdit = null;
	EditText zipCodeEdit = null;
	EditText memoEdit = null;
	private ArrayAdapter distributionAdapter;
	
	private Button nextButton;
	Spinner distributionSpinner = null;

	LoadingDialog loadingHelper = null;
	private List distributionTypes = new ArrayList();
	/**
	 * Matches exactly 11 digits: 1, then one of 3, 4, 5, 7 or 8, then 9 more digits. "13812345678"
	 * passes and "12812345678" fails.
	 */
	private Pattern mobilePattern = Pattern.compile("^(1[34578][0-9])\\d{8}$");

	@Override
	protected void initViews() {
		setContentView(R.layout.shipping_address_edit2);
		this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				  					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
		loadingHelper = new LoadingDialog(this);
		ScrollView scrollContainer = (ScrollView)findViewById(R.id.scroll_container);
		contactEdit = (EditText) findViewById(R.id.shopping_address_edit_ContactMan);
		mobileEdit = (EditText) findViewById(R.id.shopping_address_edit_Mobile);
		phoneEdit = (EditText) findViewById(R.id.shopping_address_edit_Phone);
		locationSelect = (LocationSelectComponent) findViewById(R.id.shopping_address_edit_Location);
		addressEdit = (EditText)findViewById(R.id.shopping_address_edit_Address);
		zipCodeEdit = (EditText)findViewById(R.id.shopping_address_edit_ZipCode);
		memoEdit = (EditText)findViewById(R.id.shopping_address_edit_Memo);
		distributionSpinner = (Spinner)findViewById(R.id.shopping_address_edit_DistributionType);
		nextButton = (Button)findViewById(R.id.btnNext);
		nextButton.setOnClickListener(new FXPAddressSubmitClickListener(this));
		distributionAdapter = new ArrayAdapter(this,
												android.R.layout.simple_spinner_item,
												this.distributionTypes);
		distributionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		distributionSpinner.setAdapter(distributionAdapter);
		scrollContainer.setOnTouchListener(new FXPAddressTouchListener(this));
	}
	

	/**
	 * bindListeners is called before selectLocation on both fill paths (here and in parseContact).
	 */
	private void fillForm(){
		if(savedAddress != null){
			contactEdit.setText(savedAddress.contactMan);
			mobileEdit.setText(savedAddress.mobile);
			phoneEdit.setText(savedAddress.phone);
			locationSelect.bindListeners();
			locationSelect.selectLocation(savedAddress.locationId);
			addressEdit.setText(savedAddress.address);
			zipCodeEdit.setText(savedAddress.zipCode);
			memoEdit.setText(savedAddress.memo);
			// Matches the saved type name case-insensitively and selects the first hit without
			// animation. If no item matches, the selection is left as it is.
			for(int i=0; i < distributionSpinner.getAdapter().getCount(); i++){
				NamedValue item = (NamedValue)distributionSpinner.getAdapter().getItem(i);
				if(item.getName().equalsIgnoreCase(savedAddress.distributionTypeName)){
					distributionSpinner.setSelection(i, false);
					break;
				}
			}
		}else{
			// Two independent tasks, so the contact and the distribution types may arrive in
			// either order.
			new FXPAddressLoadTask(FXPShopOrderAddressActivity.this).execute("getDefaultContact");
			new FXPAddressLoadTask(FXPShopOrderAddressActivity.this).execute("getDistributionType");
		}
	}

	/**
	 * Checks run in order and the first failure's message is returned. For example, an empty
	 * contact reports the contact error even when the phones are also empty.
	 */
	final String validateForm(){
		if(contactEdit.getText().toString().equalsIgnoreCase("") || 
				"null".equalsIgnoreCase(contactEdit.getText().toString())) {
			// The literal text "null" counts as empty, as it does for the address below.
			return "请填写收货人";
		}
		
		if(phoneEdit.getText().toString().length()<=0 &&
				mobileEdit.getText().toString().length()<=0){
				return "请填写手机号码或固定电话";
		}
		//发货地址和手机、固话均验证
		if(mobileEdit.getText().toString().length()>0 && 
				 !this.mobilePattern.matcher(mobileEdit.getText().toString()).matches()
				){
			return "请输入正确的手机号码";
		}
		// A city item whose value is "0" is rejected.
		if(locationSelect.getCityItem().getValue().equalsIgnoreCase("0")){
			return "收货地址至少选择到市";
		}
		if(addressEdit.getText().toString().length() <= 0 || 
				"null".equalsIgnoreCase(addressEdit.getText().toString())) {
			return "请输入收货地址";
		}
		
		return "ok";
	}
	
	final String requestContact(){
		HashMap paramMap = new HashMap();
		paramMap.put("servicename", "ContactService");
		paramMap.put("action", "getbyid");
		paramMap.put("entityid", ZkbrApplication.getCustomerId());
		paramMap.put("entitytype", "customer");
		
		// The customer id is sent as entityid, with entitytype fixed to "customer".
		return new ServerRequest().postMap(paramMap, "");
	}
	
	final String requestDistributionTypes(){
		HashMap paramMap = new HashMap();
		paramMap.put("servicename", "DictionaryService");
		paramMap.put("action", "distributiontype");
		
		return new ServerRequest().postMap(paramMap, "");
	}
	
	
	public void parseDistributionTypes(String result){
		// The list is cleared before the validity check, so a reply that does not end in "}"
		// leaves it empty without notifying the adapter.
		this.distributionTypes.clear();
		boolean isValid = result.endsWith("}");
		if(!isValid){
			return;
		}
		try{
			JSONObject json = new JSONObject(result);
			JSONArray resultarray = json. getJSONArray("Result");

			for(int index=0; index < resultarray.length(); index++){
				JSONObject item = resultarray.getJSONObject(index);
				NamedValue distributionType = new NamedValue();
				distributionType.setName(item.getString("DictName"));
				distributionType.setValue(item.getString("DictValue"));
				this.distributionTypes.add(distributionType);
			}
			// The adapter is set again after notifying, so the spinner rebuilds from the new list.
			distributionAdapter.notifyDataSetChanged();
			distributionSpinner.setAdapter(distributionAdapter);
			
			
		}catch(JSONException e) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * getString and getLong throw on a missing key, which skips the remaining fields; fields
	 * already set keep their values. The memo is never filled from the contact.
	 */
	public void parseContact(String result){
		if(result.endsWith("}")){
			try{
				JSONObject json = new JSONObject(result);

				contactEdit.setText(json.getString("ContactMan"));
				mobileEdit.setText(FormatUtils.valueOrDefault(json.getString("Mobile"), ""));
				phoneEdit.setText(FormatUtils.valueOrDefault(json.getString("Phone"), ""));
				locationSelect.bindListeners();
				locationSelect.selectLocation(json.getLong("LocationID"));
				addressEdit.setText(FormatUtils.valueOrDefault(json.getString("Address"), ""));
				zipCodeEdit.setText(FormatUtils.valueOrDefault(json.getString("ZipCode"), ""));
			}catch(JSONException e) {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// The static address is cleared before fillForm runs, so coming from the home page always
		// loads the server defaults instead of the saved form.
		if(FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equalsIgnoreCase("1")){
			savedAddress = null;
		}
		fillForm();
	}
}
