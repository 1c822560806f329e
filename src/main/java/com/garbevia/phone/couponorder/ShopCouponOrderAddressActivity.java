/*
 * Collects the shipping contact for a coupon order and checks it before the order moves on. On
 * each resume it reads the coupon id from the activity extras, then fills the form from the static
 * savedContact cache or starts two ShopAddressLoadTask loads, one for the customer's default
 * contact and one for the distribution types. The loaded replies are handled by onContactLoaded
 * and onDistributionTypesLoaded, which parse JSON into the form fields and the spinner.
 * validateInput returns either a message for the user or the literal "ok". Because savedContact is
 * static, it is shared by every instance and is cleared when the frame group's isFromHomePage
 * extra is "1".
 */
package com.garbevia.phone.couponorder;

import android.os.Bundle;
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
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.component.LocationSelectComponent;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCouponOrderAddressActivity  extends BaseActivity {
	/**
	 * Static, so a cached contact outlives any one instance of this screen; fillForm reads it and
	 * onResume clears it.
	 */
	static ShippingAddress  savedContact = null;
	
	private ArrayAdapter distributionAdapter;
	
	EditText contactManEdit = null;
	
	EditText mobileEdit = null;
	
	EditText phoneEdit = null;
	
	LocationSelectComponent locationSelect = null;
	
	EditText addressEdit = null;
	
	EditText zipCodeEdit = null;
	
	EditText memoEdit = null;
	
	Spinner distributionSpinner = null;
	
	private Button nextButton;
	
	LoadingDialog loadingDialog = null;
	
	/**
	 * Backing list for distributionAdapter, which is updated in place rather than replaced, so the
	 * adapter shows the new items once it is notified.
	 */
	private List  distributionList = new ArrayList();
	/**
	 * Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits. For
	 * example "13812345678" matches, "12812345678" fails on the second digit, and a 10-digit entry
	 * fails on length.
	 */
	private Pattern mobilePattern = Pattern.compile("^(1[34578][0-9])\\d{8}$");
	
	/**
	 * Stays 0 until onResume sees a positive couponID extra; validateInput rejects any value of 0
	 * or less.
	 */
	long couponId = 0;
		
	/**
	 * 如果有保存的订货地址 填充订货人信息
	 */
	private void fillForm()
	{   
		// 使用缓存
		if (ShopCouponOrderAddressActivity.savedContact !=null)
		{
				contactManEdit.setText(savedContact.contactMan);
				mobileEdit.setText(savedContact.mobile);
				phoneEdit.setText(savedContact.phone);
				// Same bindListeners-then-selectLocation order as in onContactLoaded.
				locationSelect.bindListeners();
				locationSelect.selectLocation(savedContact.locationId);
				addressEdit.setText(savedContact.address);
				zipCodeEdit.setText(savedContact.zipCode);
				memoEdit.setText(savedContact.memo);
				//设置配送方式默认显示值
				int i = 0;
	            // Selects the first spinner entry whose name matches the cached distribution type,
	            // ignoring case, without animating. This branch starts no distribution-type load,
	            // so if the list is still empty nothing is selected.
	            for (i = 0; i < distributionSpinner.getAdapter().getCount(); i++) 
	            {
	                if (((NamedValue)distributionSpinner.getAdapter().getItem(i)).getName().equalsIgnoreCase(savedContact.distributionTypeName)) 
	                {
	                	distributionSpinner.setSelection(i, false);
	                	break;
	                }
	            }
		}
		else
		{
			 (new ShopAddressLoadTask(this)).execute(new String[]{"getDefaultContact"});
			 (new ShopAddressLoadTask(this)).execute(new String[]{"getDistributionType"});
			
		}
	}
	
	
	/***
	 * 检查文本框输入
	 */
	final String validateInput()
	{
		
		
		
	    // Checked first, so a missing coupon id blocks the order whatever the form holds.
	    if(couponId <= 0)
		{
			return "参数错误，请退回首页重新操作";
		}
	    
		// The checks run in order and only the first failure's message is returned. A name typed
		// as the literal text "null" counts as empty.
		if("".equalsIgnoreCase(this.contactManEdit.getText().toString()) 
				|| "null".equalsIgnoreCase(this.contactManEdit.getText().toString()))
		{
			return "请填写收货人";
		}
		else if(this.phoneEdit.getText().toString().length() <=0 &&
				this.mobileEdit.getText().toString().length()<= 0)
		{
			// Reached only when both phone fields are empty; either one alone is enough.
			return "请填写手机号码或固定电话";
		}
		else if( (this.mobileEdit.getText().toString().length()>0) 
				&&(!this.mobilePattern.matcher(this.mobileEdit.getText().toString()).matches()))
		{
			
			// The mobile number is matched against mobilePattern only when it is non-empty, so an
			// entry with only a landline passes. The landline itself is never format-checked.
			return "请输入正确的手机号码";
		}
		else if(this.locationSelect.getCityItem().getValue().equalsIgnoreCase("0") )
		{
			// A city item whose value is "0" is rejected, so the location has to be chosen down to
			// city level at least.
			return "收货地址至少选择到市";
		}
		
		else if(this.addressEdit.getText().toString().length() <= 0 ||
				"null".equalsIgnoreCase(this.addressEdit.getText().toString()  ))
		{
			return "请输入收货地址";
		}
		else
		{
			// Success is the literal "ok" rather than null; every other return value is a message
			// for the user.
			return "ok";
		}
	}
	
	/**
	 * Builds a ContactService getbyid request for the current customer and returns postMap's reply
	 * without parsing it. onContactLoaded expects that reply as a JSON object string.
	 */
	final String requestContact()
	{
		HashMap  entityMap = new HashMap();
		entityMap.put("servicename", "ContactService");
		entityMap.put("action", "getbyid");
		entityMap.put("entityid", ZkbrApplication.getCustomerId());
		entityMap.put("entitytype", "customer");
		
		ServerRequest request = new ServerRequest();
		
		return request.postMap(entityMap, "");
		
	}
	
	/**
	 * Asks DictionaryService for distribution types and returns the raw reply;
	 * onDistributionTypesLoaded parses the same shape.
	 */
	final String requestDistributionTypes()
	{
		HashMap  entityMap = new HashMap();
		entityMap.put("servicename", "DictionaryService");
		entityMap.put("action", "distributiontype");
		
		ServerRequest request = new ServerRequest();
		
		return request.postMap(entityMap, "");
		
	}
	 @Override
	 protected void initViews()
	  { 
	    setContentView(R.layout.shipping_address_edit2);
	    
	    // ADJUST_RESIZE shrinks the window so the fields stay above the keyboard, and STATE_HIDDEN
	    // keeps the keyboard closed when the screen opens.
	    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    loadingDialog = new LoadingDialog(this);
	    
	    ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_container);
	    
	    this.contactManEdit =(EditText)this.findViewById(R.id.shopping_address_edit_ContactMan);
	    this.mobileEdit = (EditText)this.findViewById(R.id.shopping_address_edit_Mobile);
	    this.phoneEdit = (EditText)this.findViewById(R.id.shopping_address_edit_Phone);
	    this.locationSelect = (LocationSelectComponent)this.findViewById(R.id.shopping_address_edit_Location);
	    this.addressEdit = (EditText)this.findViewById(R.id.shopping_address_edit_Address);
	    this.zipCodeEdit = (EditText)this.findViewById(R.id.shopping_address_edit_ZipCode);
	    this.memoEdit = (EditText)this.findViewById(R.id.shopping_address_edit_Memo);
	    this.distributionSpinner = (Spinner)this.findViewById(R.id.shopping_address_edit_DistributionType);
		
	    this.nextButton = (Button)this.findViewById(R.id.btnNext);
		this.nextButton.setOnClickListener(new ShopAddressSubmitListener(this));
		
		
		// Wraps distributionList directly. Each NamedValue is shown through its toString, as
		// ArrayAdapter does.
		distributionAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.distributionList);
		 
		distributionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		distributionSpinner.setAdapter(distributionAdapter);
		
		ShopAddressTouchListener touchListener = new ShopAddressTouchListener(this);
		
		scrollView.setOnTouchListener(touchListener);
	  }
	 
	
	@SuppressWarnings("unchecked")
	public void onDistributionTypesLoaded(String jsonString) 
	 {
		 // Cleared before the reply is checked, so a reply that fails the check leaves the list
		 // empty.
		 this.distributionList.clear();
		 
		 // The reply is parsed only when it ends with "}"; anything else is ignored with no
		 // message.
		 boolean isSuccess = jsonString.endsWith("}");
		 JSONArray jsonArray;
		try 
		{
			if(isSuccess)
			{
				JSONObject jsonObject = new JSONObject(jsonString);
				// Expects {"Result":[{"DictName":...,"DictValue":...},...]}. A missing key throws
				// JSONException, which shows the network-error toast and keeps any items already
				// added.
				jsonArray = jsonObject.getJSONArray("Result");
				
				for(int i=0;  i <jsonArray.length();i++)
				{
					JSONObject dealerObj =   jsonArray.getJSONObject(i);
					NamedValue distributionItem = new NamedValue();
					
					distributionItem.setName(dealerObj.getString("DictName"));
					distributionItem.setValue(dealerObj.getString("DictValue"));
					
					this.distributionList.add(distributionItem);
				}
				
				distributionAdapter.notifyDataSetChanged();
				// Sets the same adapter on the spinner again after the notify.
				distributionSpinner.setAdapter(distributionAdapter);
			}
		} 
		
		catch (JSONException e) 
		{
			 Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
		
	 }
	
	
	public void onContactLoaded(String json) 
	{
		// A reply that does not end with "}" leaves every field untouched.
		boolean isSuccess = json.endsWith("}");
		
		if(isSuccess)
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(json);
				
					// ContactMan is set as received, while the other text fields go through
					// FormatUtils.valueOrDefault with "" as the fallback.
					this.contactManEdit.setText(jsonObject.getString("ContactMan"));
					this.mobileEdit.setText(FormatUtils.valueOrDefault(jsonObject.getString("Mobile"), ""));
					this.phoneEdit.setText(FormatUtils.valueOrDefault(jsonObject.getString("Phone"), ""));
					this.locationSelect.bindListeners();
					// getLong throws if LocationID is missing or not numeric. The fields set above
					// keep their new values, while address and zip code are skipped.
					this.locationSelect.selectLocation(jsonObject.getLong("LocationID")  );
					this.addressEdit.setText(FormatUtils.valueOrDefault(jsonObject.getString("Address"), ""));
					this.zipCodeEdit.setText(FormatUtils.valueOrDefault(jsonObject.getString("ZipCode"), ""));
			} 
			
			catch (JSONException e) 
			{
				 Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
	 
	
	  @Override
	  protected void onResume() 
	  {
	    super.onResume();
		 
		 if( FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equalsIgnoreCase("1"))
		 {
		    // Clearing the cache before fillForm sends fillForm into its server-load branch.
		    this.savedContact =null;
		    
		 }
		 
		 Bundle extras = this.getActivityExtras();
			
			if(extras!=null)
			{
				// Only a positive couponID replaces couponId, so a missing or zero extra keeps the
				// previous value.
				if(extras.getLong("couponID") > 0)
				{
					couponId = extras.getLong("couponID");
				}
			}
			
			// Runs on every resume, so coming back to this screen refills the fields from the
			// cache or the server and overwrites any edits.
			fillForm();
	  }
}
