/*
 * Edits the customer's contact details. Each onResume starts a ContactInfoTask with "getData".
 * fillForm fills the fields from a contact JSON response and records contactId. The save button's
 * ContactSaveClickListener can use submitContact, which validates the fields in a fixed order and
 * then posts a ContactService "update" with that contactId and the deepest selected location.
 * requestContact asks the server for the contact of the current customer.
 */
package com.garbevia.phone;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.component.LocationSelectComponent;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoEditActivity extends BaseActivity{
	private EditText contactManEdit=null;
	private EditText addressEdit=null;
	private EditText zipCodeEdit=null;
	private EditText mobileEdit=null;
	private EditText phoneEdit=null;
	private LocationSelectComponent locationSelect=null;
	
	private Button saveButton;
	
	private String contactId;
	private String contactMan;
	private String address;
	private String zipCode;
	private String mobile;
	private String phone;

	LoadingDialog loadingDialog;

	/**
	 * One ServerRequest is shared by the load and update calls of this screen.
	 */
	private ServerRequest requestService=new ServerRequest();
	
	/**
	 * Read once when the activity is constructed, so a customer change after that is not picked up
	 * here.
	 */
	private String customerId=ZkbrApplication.getCustomerId();
	/**
	 * A mobile number is 1 followed by ten digits, 11 in all. A zip code is exactly six digits.
	 */
	private Pattern mobilePattern=Pattern.compile("^1\\d{10}$");
	private Pattern chineseNamePattern=Pattern.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]{2,}$");
	private Pattern zipCodePattern=Pattern.compile("^\\d{6}$");
	
	/**
	 * contactId is taken from this response. submitContact sends it back, so an update only
	 * targets a contact after a successful load. If parsing fails, a toast is shown and any fields
	 * already filled keep their values.
	 */
	void fillForm(String json){
		JSONObject result;
		try {
			result = new JSONObject(json);
			// ContactID is read as an int and stored as text, ready for the update request.
			this.contactId=String.valueOf(result.getInt("ContactID"));
			this.contactManEdit.setText(String.valueOf(result.getString("ContactMan")));
			this.addressEdit.setText(result.getString("Address"));
			this.zipCodeEdit.setText(result.getString("ZipCode"));
			this.mobileEdit.setText(result.getString("Mobile"));
			this.phoneEdit.setText(result.getString("Phone"));
			this.locationSelect.bindListeners();
			// LocationID is read as a long, and the location listeners are bound before it is
			// selected.
			this.locationSelect.selectLocation(result.getLong("LocationID"));
		} catch (JSONException e) {
			Toast.makeText(ContactInfoEditActivity.this, "网络异常", Toast.LENGTH_LONG).show();
		}
	}
	
	/**输入验证*/
	private String validateInput(){
		// Checks run in a fixed order and the first failure's message is returned. For example,
		// zip "12345" passes the empty check and then fails the six-digit pattern. Phone is never
		// checked, so it may be left empty.
		String result="";
		contactMan=contactManEdit.getText().toString();
		address=addressEdit.getText().toString();
		zipCode=zipCodeEdit.getText().toString();
		mobile=mobileEdit.getText().toString();
		phone=phoneEdit.getText().toString();
		if(contactMan==null|| "".equals(contactMan))
		{
			return result="请填写联系人";
		}
		if(address==null||"".equals(address))
		{
			return result="请填写联系地址";
		}
		if(zipCode==null||"".equals(zipCode))
		{
			return result="请填写邮编";
		}
		Matcher m2=zipCodePattern.matcher(zipCode);
		if(!m2.matches())
		{
			return result="请输入正确的邮政编码";
		}
		if(mobile==null||"".equals(mobile)){
			return result="请填写手机号码";
		}
		Matcher m3=mobilePattern.matcher(mobile);
		if(!m3.matches())
		{
			return result="请输入正确的手机号码";
		}
		// Every failure has already returned, so result is still "" here and becomes "ok".
		if("".equals(result)){
			result="ok";
		}
		return result;
	}

	/**
	 * 联系人修改参数输入，生成json
	 */
	final String submitContact(){
		String result=validateInput();
		// The result is either the validation message, returned unchanged, or the server reply.
		if("ok"==result){
			HashMap<String,String> params=new HashMap<String, String>();
			params.put("servicename", "ContactService");
			params.put("action", "update");
			// contactId is null until fillForm has succeeded.
			params.put("contactID", this.contactId);
			params.put("contactMan", contactMan);
			params.put("Address", address);
			params.put("zipCode", zipCode);
			params.put("locationID", locationSelect.getDeepestSelected().getValue());
			params.put("phone", phone);
			params.put("mobilePhone", mobile);
			result=requestService.postMap(params, "");
		}
		return result;
	}

	/**
	 * 请求联系人信息参数输入，生成json
	 */
	final String requestContact(){
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("servicename", "ContactService");
		params.put("action", "getbyid");
		// The contact is looked up by the customer id with entity type "customer".
		params.put("entityid", this.customerId);
		params.put("entitytype", "customer");
		return requestService.postMap(params, "");
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.contactinfo_edit);
		loadingDialog=new LoadingDialog(ContactInfoEditActivity.this);
		locationSelect=(LocationSelectComponent)this.findViewById(R.id.contactinfo_edit_locationSelect);
		contactManEdit=(EditText)this.findViewById(R.id.contactinfo_txtContactMan);
		addressEdit=(EditText)this.findViewById(R.id.contactinfo_txtAddress);
		phoneEdit=(EditText)this.findViewById(R.id.contactinfo_txtPhone);
		mobileEdit=(EditText)this.findViewById(R.id.contactinfo_txtMobilePhone);
		zipCodeEdit=(EditText)this.findViewById(R.id.contactinfo_txtZipCode);
		saveButton=(Button)this.findViewById(R.id.contactinfo_btnEdit);
		saveButton.setOnClickListener(new ContactSaveClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task starts on every resume, not only the first one.
		new ContactInfoTask(this).execute(new String[] { "getData" });
	}
}
