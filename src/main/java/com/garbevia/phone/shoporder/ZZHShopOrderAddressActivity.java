/*
 * Edits the shipping address of a shop order. The static savedAddress is shared across instances
 * and refills the form when it is set. When it is null, fillForm starts two
 * ZZHOrderAddressLoadTask runs: one fetches the customer's default contact and one fetches the
 * distribution types. Their replies come back through parseContact and parseDistributionTypes.
 * onResume clears savedAddress when the group's isFromHomePage extra is "1", then calls fillForm,
 * so an entry from the home page always reloads from the server. validateForm checks the form
 * before the next step.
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
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.component.LocationSelectComponent;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZZHShopOrderAddressActivity extends BaseActivity {
	
  /**
   * It is static, so it outlives this activity and is reused by the next instance until onResume
   * clears it.
   */
  static ShippingAddress savedAddress=null;
  EditText contactNameEdit=null,mobileEdit=null,phoneEdit=null,addressEdit=null,zipCodeEdit=null,memoEdit=null;
  LocationSelectComponent locationSelect=null;
  Spinner distributionSpinner=null;
  LoadingDialog loadingDialog=null;
  private Button nextButton;
  private ArrayAdapter dictAdapter;
  private List dictItems=new ArrayList();
  // 匹配手机号码
  private Pattern mobilePattern=Pattern.compile("^(1[34578][0-9])\\d{8}$"); 

  private void fillForm()
  {
      if (savedAddress != null)
      {
        contactNameEdit.setText(savedAddress.contactMan);
        mobileEdit.setText(savedAddress.mobile);
        phoneEdit.setText(savedAddress.phone);
        locationSelect.bindListeners();
        // bindListeners comes before selectLocation here and in parseContact.
        locationSelect.selectLocation(savedAddress.locationId);
        addressEdit.setText(savedAddress.address);
        zipCodeEdit.setText(savedAddress.zipCode);
        memoEdit.setText(savedAddress.memo);
        for(int i=0;i<distributionSpinner.getAdapter().getCount();i++)
        {
        	// Matches the saved type by name, ignoring case. The false argument selects it without
        	// animation. If nothing matches, the current selection stays.
        	if(((NamedValue)distributionSpinner.getAdapter().getItem(i)).getName().equalsIgnoreCase(savedAddress.distributionTypeName))
        	{
        		distributionSpinner.setSelection(i, false);
        		break;
        	}
        }
      } else {
        // These are two separate tasks, so the contact and the distribution types may come back in
        // either order.
        new ZZHOrderAddressLoadTask(this).execute(new String[] { "getDefaultContact" });
        new ZZHOrderAddressLoadTask(this).execute(new String[] { "getDistributionType" });
      }
  }

  final String validateForm() {
    String result = "ok";
    // Checks run in a fixed order and return the first message that fails; "ok" means every check
    // passed. A literal "null" counts as a missing name.
    if ("".equalsIgnoreCase(contactNameEdit.getText().toString())
        || "null".equalsIgnoreCase(contactNameEdit.getText().toString()))
      return "请填写收货人";
    else if (phoneEdit.getText().toString().length() <= 0 && mobileEdit.getText().toString().length() <= 0)
      return "请填写手机号码或固定电话";
    else if(mobileEdit.getText().toString().length() > 0 && !mobilePattern.matcher(mobileEdit.getText().toString()).matches())
      return "请输入正确的手机号码";
    else if (locationSelect.getCityItem().getValue().equalsIgnoreCase("0"))
      return "收货地址至少选择到市";
    else if (addressEdit.getText().toString().length() <= 0 || "null".equalsIgnoreCase(addressEdit.getText().toString()))
      return "请输入收货地址";

    return result;
  }

  final String requestContact() {
    Map params = new HashMap();
    params.put("servicename", "ContactService");
    params.put("action", "getbyid");
    params.put("entityid", ZkbrApplication.getCustomerId());
    params.put("entitytype", "customer");
    String response = new ServerRequest().postMap(params, "");

    return response;
  }

  final String requestDistributionTypes() {
    Map params = new HashMap();
    params.put("servicename", "DictionaryService");
    params.put("action", "distributiontype");
    String response = new ServerRequest().postMap(params, "");

    return response;
  }
  
  @Override
  protected void initViews() {
    setContentView(R.layout.shipping_address_edit2);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
 
    loadingDialog = new LoadingDialog(this);
    ScrollView ll = (ScrollView) findViewById(R.id.scroll_container);
    
    contactNameEdit = (EditText) findViewById(R.id.shopping_address_edit_ContactMan);
    mobileEdit = (EditText) findViewById(R.id.shopping_address_edit_Mobile);
    phoneEdit = (EditText) findViewById(R.id.shopping_address_edit_Phone);
    locationSelect = (LocationSelectComponent)findViewById(R.id.shopping_address_edit_Location);
    addressEdit = (EditText) findViewById(R.id.shopping_address_edit_Address);
    zipCodeEdit = (EditText) findViewById(R.id.shopping_address_edit_ZipCode);
    memoEdit = (EditText) findViewById(R.id.shopping_address_edit_Memo);
    distributionSpinner = (Spinner) findViewById(R.id.shopping_address_edit_DistributionType);
    nextButton=(Button)findViewById(R.id.btnNext);
    nextButton.setOnClickListener(new ZZHOrderAddressSaveListener(this));
    
    // Wraps dictItems, so parseDistributionTypes only needs to refill the list and notify the
    // adapter.
    dictAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,dictItems);
    dictAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    distributionSpinner.setAdapter(dictAdapter);
    
    ll.setOnTouchListener(new ZZHOrderAddressTouchListener(this));
  }

  public void parseDistributionTypes(String jsonDists)
  {
	  // The list is cleared before parsing. A reply that does not end with "}" leaves it empty.
	  dictItems.clear();
	  
	  JSONObject jo=null;
	  
	  boolean isJson=jsonDists.endsWith("}");
	  
	  try
	  {
		  if(isJson)
		  {
			  jo=new JSONObject(jsonDists);
			  JSONArray ja=jo.getJSONArray("Result");
			  for(int i=0;i<ja.length();i++)
			  {
				  jo=ja.getJSONObject(i);
				  
				  NamedValue dict=new NamedValue();
				  dict.setName(jo.getString("DictName"));
				  dict.setValue(jo.getString("DictValue"));
				  dictItems.add(dict);
			  }
			  dictAdapter.notifyDataSetChanged();
			  distributionSpinner.setAdapter(dictAdapter);
		  }
	  } catch (JSONException e) {
	        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
	      }
	  
  }
  
  public void parseContact(String contactJson) {
    // A reply that does not end with "}" is ignored and leaves the form as it is. The memo field
    // is never set from the contact.
    boolean isJson = contactJson.endsWith("}");
    JSONObject jo = null;
    if (isJson) {
      try {
        jo = new JSONObject(contactJson);
        contactNameEdit.setText(jo.getString("ContactMan"));
        // Optional fields go through valueOrDefault with "" as the default; ContactMan is set as
        // it comes.
        mobileEdit.setText(FormatUtils.valueOrDefault(jo.getString("Mobile"),""));
        phoneEdit.setText(FormatUtils.valueOrDefault(jo.getString("Phone"),""));

        locationSelect.bindListeners();
        locationSelect.selectLocation(jo.getLong("LocationID"));

        addressEdit.setText(FormatUtils.valueOrDefault(jo.getString("Address"),""));
        zipCodeEdit.setText(FormatUtils.valueOrDefault(jo.getString("ZipCode"),""));
      } catch (JSONException e) {
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  protected void onResume()
  {
	  super.onResume();
	 
	  if(FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equalsIgnoreCase("1"))
    	  savedAddress=null;
	  
	  fillForm();
  }
}
