/*
 * Collects and checks the shipping address for a coupon order. On each resume it takes the coupon
 * id from the activity extras and fills the form. If a contact from an earlier pass is still held,
 * the form is filled from it. Otherwise it starts load tasks for the default contact and the
 * distribution types. fillContactFromJson and loadDistributionTypes turn JSON replies into field
 * values and spinner items. validateInput checks the form in a fixed order, and the next button's
 * clicks go to CustomerAddressSubmitListener.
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
import com.garbevia.phone.component.LocationSelectComponent;
import com.garbevia.phone.component.LoadingDialog;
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

public class CustomerCouponOrderAddressActivity extends BaseActivity {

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
	 * Backing list of NamedValue items for distributionAdapter. It is cleared and refilled in
	 * place, so the adapter keeps pointing at the same list.
	 */
	private List distributionTypes = new ArrayList();
	private ArrayAdapter distributionAdapter;
	/**
	 * Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits. For
	 * example, 13812345678 matches and 12812345678 fails on its second digit.
	 */
	private Pattern mobilePattern = Pattern.compile("^(1[34578][0-9])\\d{8}$");

	/**
	 * Static, so a filled address outlives this instance and is shared by every instance. onResume
	 * clears it when the home-page flag is "1".
	 */
	static ShippingAddress contact = null;
	long couponId = 0;

	private void initFields() {

		if (contact != null) {
			contactManEdit.setText(contact.contactMan);
			mobileEdit.setText(contact.mobile);
			phoneEdit.setText(contact.phone);
			// bindListeners is called before selectLocation, the same order fillContactFromJson
			// uses.
			locationSelect.bindListeners();
			locationSelect.selectLocation(contact.locationId);
			addressEdit.setText(contact.address);
			zipCodeEdit.setText(contact.zipCode);
			memoEdit.setText(contact.memo);
			// Selects the distribution type whose name matches the stored one, ignoring case. With
			// no match or an empty adapter, the spinner keeps its current selection. Passing false
			// skips the selection animation.
			for (int i = 0; i < distributionSpinner.getAdapter().getCount(); i++) {
				if (((NamedValue) distributionSpinner.getAdapter().getItem(i)).getName()
						.equalsIgnoreCase(contact.distributionTypeName)) {
					distributionSpinner.setSelection(i, false);
					break;
				}
			}
		} else {
			// Each action string is handed to a new task instance.
			CustomerAddressLoadTask loadTask = new CustomerAddressLoadTask(this);
			loadTask.execute("getDefaultContact");
			loadTask = new CustomerAddressLoadTask(this);
			loadTask.execute("getDistributionType");
		}

	}

	/**
	 * Checks run in this order and the first failure wins, so a missing coupon id is reported
	 * before any field error. Phone and mobile may each be empty but not both, and the mobile
	 * pattern applies only when the mobile field has text. A city value of "0" is rejected, and
	 * "ok" comes back only when every check passes.
	 */
	final String validateInput() {
		if (couponId <= 0) {
			return "参数错误，请退回首页重新操作";
		} else if ("".equalsIgnoreCase(contactManEdit.getText().toString())
				|| "null".equalsIgnoreCase(contactManEdit.getText().toString())) {
			return "请填写收货人";
		} else if (phoneEdit.getText().toString().length() <= 0 && mobileEdit.getText().toString().length() <= 0) {
			return "请填写手机号码或固定电话";
		} else if (mobileEdit.getText().toString().length() > 0
				&& !mobilePattern.matcher(mobileEdit.getText().toString()).matches()) {
			return "请输入正确的手机号码";
		} else if (locationSelect.getCityItem().getValue().equalsIgnoreCase("0")) {
			return "收货地址至少选择到市";
		} else if (addressEdit.getText().toString().length() <= 0
				|| "null".equalsIgnoreCase(addressEdit.getText().toString())) {
			return "请输入收货地址";
		} else {
			return "ok";
		}
	}

	/**
	 * Builds the lookup for the current customer's contact record and returns the raw reply text
	 * from the server.
	 */
	final String requestContact() {
		Map parameters = new HashMap();
		parameters.put("servicename", "ContactService");
		parameters.put("action", "getbyid");
		parameters.put("entityid", ZkbrApplication.getCustomerId());
		parameters.put("entitytype", "customer");

		ServerRequest request = new ServerRequest();
		return request.postMap(parameters, "");
	}

	final String requestDistributionTypes() {
		Map parameters = new HashMap();
		parameters.put("servicename", "DictionaryService");
		parameters.put("action", "distributiontype");

		ServerRequest request = new ServerRequest();
		return request.postMap(parameters, "");
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.shipping_address_edit2);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		loadingDialog = new LoadingDialog(this);

		ScrollView mainView = (ScrollView) this.findViewById(R.id.scroll_container);
		contactManEdit = (EditText) this.findViewById(R.id.shopping_address_edit_ContactMan);
		mobileEdit = (EditText) this.findViewById(R.id.shopping_address_edit_Mobile);
		phoneEdit = (EditText) this.findViewById(R.id.shopping_address_edit_Phone);
		locationSelect = (LocationSelectComponent) this.findViewById(R.id.shopping_address_edit_Location);
		addressEdit = (EditText) this.findViewById(R.id.shopping_address_edit_Address);
		zipCodeEdit = (EditText) this.findViewById(R.id.shopping_address_edit_ZipCode);
		memoEdit = (EditText) this.findViewById(R.id.shopping_address_edit_Memo);
		distributionSpinner = (Spinner) this.findViewById(R.id.shopping_address_edit_DistributionType);
		nextButton = (Button) this.findViewById(R.id.btnNext);
		nextButton.setOnClickListener(new CustomerAddressSubmitListener(this));
		distributionAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, distributionTypes);
		distributionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		distributionSpinner.setAdapter(distributionAdapter);

		mainView.setOnTouchListener(new CustomerAddressTouchListener(this));
	}

	/**
	 * A reply not ending in "}" leaves the list empty. Otherwise each Result entry becomes a
	 * NamedValue, with DictName as its name and DictValue as its value. On a JSON error a toast is
	 * shown and the adapter is not notified.
	 */
	public void loadDistributionTypes(String jsonData) {
		distributionTypes.clear();
		if (jsonData.endsWith("}")) {
			JSONArray items;
			try {
				JSONObject jsonObj = new JSONObject(jsonData);
				items = jsonObj.getJSONArray("Result");
				for (int i = 0; i < items.length(); i++) {
					JSONObject typeObj = items.getJSONObject(i);
					NamedValue type = new NamedValue();
					type.setName(typeObj.getString("DictName"));
					type.setValue(typeObj.getString("DictValue"));
					distributionTypes.add(type);
				}
				distributionAdapter.notifyDataSetChanged();
				distributionSpinner.setAdapter(distributionAdapter);
			} catch (JSONException e) {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Only replies ending in "}" are parsed. Mobile, Phone, Address and ZipCode pass through
	 * FormatUtils.valueOrDefault with an empty default, while ContactMan is set as is. A missing
	 * key throws JSONException, which shows a toast and keeps the fields already set.
	 */
	public void fillContactFromJson(String jsonData) {
		if (jsonData.endsWith("}")) {
			try {
				JSONObject jsonObj = new JSONObject(jsonData);
				contactManEdit.setText(jsonObj.getString("ContactMan"));
				mobileEdit.setText(FormatUtils.valueOrDefault(jsonObj.getString("Mobile"), ""));
				phoneEdit.setText(FormatUtils.valueOrDefault(jsonObj.getString("Phone"), ""));
				locationSelect.bindListeners();
				locationSelect.selectLocation(jsonObj.getLong("LocationID"));
				addressEdit.setText(FormatUtils.valueOrDefault(jsonObj.getString("Address"), ""));
				zipCodeEdit.setText(FormatUtils.valueOrDefault(jsonObj.getString("ZipCode"), ""));
			} catch (JSONException e) {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The home-page flag drops the kept contact, so initFields loads from the server instead
		// of refilling.
		if (FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equalsIgnoreCase("1")) {
			contact = null;
		}
		Bundle bundle = this.getActivityExtras();
		if (bundle != null) {
			// couponId changes only when the extra is positive, so a bundle without it keeps the
			// previous value.
			if (bundle.getLong("couponID") > 0) {
				couponId = bundle.getLong("couponID");
			}
		}
		this.initFields();
	}

}
