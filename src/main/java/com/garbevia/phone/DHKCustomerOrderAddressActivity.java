/*
 * Edits and checks the shipping contact for a member order. On each resume, fillForm either
 * restores the static savedContact or, when none is kept, starts two AddressLoadTasks. Their
 * replies come back through onContactLoaded and onDistributionTypesLoaded, and requestContact and
 * requestDistributionTypes build those server calls. The next button is handled by
 * DHKCustomerAddressSaveClickListener, and validateForm returns "ok" or the first error message to
 * show.
 */
package com.garbevia.phone;

import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.model.ShippingAddress;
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

public class DHKCustomerOrderAddressActivity extends BaseActivity {
	/**
	 * Static, so it is shared by every instance of this activity and stays set between visits
	 * until onResume clears it.
	 */
	static ShippingAddress savedContact = null;

	EditText contactManInput = null;
	EditText mobileInput = null;
	EditText phoneInput = null;
	LocationSelectComponent locationSelector = null;
	EditText addressInput = null;
	EditText zipCodeInput = null;
	EditText memoInput = null;
	Spinner distributionSpinner = null;
	LoadingDialog loader = null;

	private Button nextButton;
	private ArrayAdapter distributionAdapter;
	private List distributionTypes = new ArrayList();
	/**
	 * Accepts exactly eleven digits starting with 1 and a second digit of 3, 4, 5, 7 or 8, e.g.
	 * 13812345678; spaces or a country prefix do not match.
	 */
	private Pattern mobilePattern = Pattern
			.compile("^(1[34578][0-9])\\d{8}$");

	/**
	 * The saved contact's distribution type is matched by name, ignoring case, against whatever
	 * the spinner's adapter already holds. No types are requested in this branch, and the current
	 * selection stays if no name matches.
	 */
	private void fillForm() {
		if (savedContact != null) {
			this.contactManInput.setText(savedContact.contactMan);
			this.mobileInput.setText(savedContact.mobile);
			this.phoneInput.setText(savedContact.phone);
			this.locationSelector.bindListeners();
			this.locationSelector.selectLocation(savedContact.locationId);
			this.addressInput.setText(savedContact.address);
			this.zipCodeInput.setText(savedContact.zipCode);
			this.memoInput.setText(savedContact.memo);
			for (int i = 0; i < this.distributionSpinner.getAdapter()
					.getCount(); i++) {
				if (((NamedValue) this.distributionSpinner.getAdapter().getItem(
						i)).getName().equalsIgnoreCase(savedContact.distributionTypeName)) {
					this.distributionSpinner.setSelection(i, false);
					break;
				}
			}
		} else {
			// Without a saved contact the form is filled from the server: the member's stored
			// contact, then the list of distribution types.
			new AddressLoadTask(this).execute(new String[]{"getDefaultContact"});
			new AddressLoadTask(this).execute(new String[]{"getDistributionType"});
		}
	}
	
	/**
	 * Checks run in order and the first failure's message is returned. The order is: receiver name
	 * (empty or the literal "null" rejected), at least one of phone or mobile, mobile format only
	 * when a mobile is given, a city chosen in the location selector, then a non-empty address
	 * other than "null". For example, a blank phone with mobile 12345678901 fails at the mobile
	 * format check, because 2 is not an allowed second digit.
	 */
	final String validateForm() {
		if (("".equalsIgnoreCase(this.contactManInput.getText().toString()))
				|| ("null".equalsIgnoreCase(this.contactManInput.getText()
						.toString()))) {
			return "请填写收货人";
		}
		if ((this.phoneInput.getText().toString().length() <= 0)
				&& (this.mobileInput.getText().toString().length() <= 0)) {
			return "请填写手机号码或固定电话";
		}
		if ((this.mobileInput.getText().toString().length() > 0)
				&& (!this.mobilePattern.matcher(
						this.mobileInput.getText().toString()).matches())) {
			return "请输入正确的手机号码";
		}
		// A city item whose value is "0" counts as no city chosen.
		if (this.locationSelector.getCityItem().getValue().equalsIgnoreCase("0")) {
			return "收货地址至少选择到市";
		}
		if ((this.addressInput.getText().toString().length() > 0)
				&& (!"null".equalsIgnoreCase(this.addressInput.getText()
						.toString()))) {
			return "ok";
		}
		return "请输入收货地址";
	}

	final String requestContact() {
		HashMap parameters = new HashMap();
		parameters.put("servicename", "ContactService");
		parameters.put("action", "getbyid");
		parameters.put("entityid", ZkbrApplication.getCustomerId());
		parameters.put("entitytype", "customer");

		return new ServerRequest().postMap(parameters, "");
	}

	final String requestDistributionTypes() {
		HashMap parameters = new HashMap();
		parameters.put("servicename", "DictionaryService");
		parameters.put("action", "distributiontype");

		return new ServerRequest().postMap(parameters, "");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.shipping_address_edit2);

		// Keeps the keyboard hidden on entry and lets the window resize when it opens, so the
		// scroll view stays reachable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		this.loader = new LoadingDialog(this);

		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_container);
		this.contactManInput = ((EditText) findViewById(R.id.shopping_address_edit_ContactMan));
		this.mobileInput = ((EditText) findViewById(R.id.shopping_address_edit_Mobile));
		this.phoneInput = ((EditText) findViewById(R.id.shopping_address_edit_Phone));
		this.locationSelector = ((LocationSelectComponent) findViewById(R.id.shopping_address_edit_Location));
		this.addressInput = ((EditText) findViewById(R.id.shopping_address_edit_Address));
		this.zipCodeInput = ((EditText) findViewById(R.id.shopping_address_edit_ZipCode));
		this.memoInput = ((EditText) findViewById(R.id.shopping_address_edit_Memo));
		this.distributionSpinner = ((Spinner) findViewById(R.id.shopping_address_edit_DistributionType));

		this.nextButton = ((Button) findViewById(R.id.btnNext));
		this.nextButton
				.setOnClickListener(new DHKCustomerAddressSaveClickListener(this));
		this.distributionAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, this.distributionTypes);
		this.distributionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.distributionSpinner.setAdapter(this.distributionAdapter);
		scrollView.setOnTouchListener(new HideKeyboardOnTouchListener(this));
	}

	/**
	 * Old types are dropped first, so repeated loads do not duplicate them. Only a reply ending
	 * with "}" is parsed, and each "Result" element becomes a NamedValue with DictName as its name
	 * and DictValue as its value. A parse error shows a network-error toast.
	 */
	public void onDistributionTypesLoaded(String result) {
		this.distributionTypes.clear();
		boolean success = result.endsWith("}");
		try {
			if (success) {
				JSONObject root = new JSONObject(result);
				JSONArray items = root.getJSONArray("Result");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					NamedValue type = new NamedValue();
					type.setName(item.getString("DictName"));
					type.setValue(item.getString("DictValue"));

					this.distributionTypes.add(type);
				}

				this.distributionAdapter.notifyDataSetChanged();
				this.distributionSpinner.setAdapter(this.distributionAdapter);
			}
		} catch (JSONException e) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replies not ending with "}" are ignored and the form keeps its contents. Optional fields go
	 * through FormatUtils.valueOrDefault with "" as the fallback, while ContactMan is set as
	 * returned. As in fillForm, bindListeners runs before selectLocation.
	 */
	public void onContactLoaded(String result) {
		if (result.endsWith("}")) {
			try {
				JSONObject item = new JSONObject(result);
				this.contactManInput.setText(item.getString("ContactMan"));
				this.mobileInput.setText(FormatUtils.valueOrDefault(
						item.getString("Mobile"), ""));
				this.phoneInput.setText(FormatUtils.valueOrDefault(
						item.getString("Phone"), ""));
				this.locationSelector.bindListeners();
				this.locationSelector.selectLocation(item
						.getLong("LocationID"));
				this.addressInput.setText(FormatUtils.valueOrDefault(
						item.getString("Address"), ""));
				this.zipCodeInput.setText(FormatUtils.valueOrDefault(
						item.getString("ZipCode"), ""));
			} catch (JSONException e) {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Arriving from the home page discards the saved contact, so fillForm reloads from the
		// server.
		if (FrameActivityGroup.getInstance().getStringExtra("isFromHomePage")
				.equalsIgnoreCase("1"))
			savedContact = null;
		fillForm();
	}
}
