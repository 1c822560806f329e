/*
 * Collects a new customer's numbers, name, region and ID card from a form and submits them to the
 * server. onCreate binds the inputs, fills the region spinner with two fixed entries, starts
 * AddCustomerLoadTask and wires the spinner and add-button listeners. validateInput copies each
 * input into the matching string field and reports the first empty one. submitCustomer posts the
 * CustomerService add request only when validation passes and otherwise returns the prompt.
 * getNewCustomerNo asks the server for a new customer number.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.garbevia.model.NamedValue;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCustomerActivity extends Activity {
	EditText customerNoInput;
	private EditText fullNameInput;
	private EditText recommendNoInput;
	private EditText parentNoInput;
	private Spinner regionSpinner;
	private EditText shopNoInput;
	private EditText cardNoInput;
	private Button addButton;

	String customerNo;
	String fullName;
	String recommendNo;
	String parentNo;
	String region = "1";
	String shopNo;
	String cardNo;
	private ServerRequest requestHelper = new ServerRequest();
	private List regions;

	/**
	 * Posts a CustomerService getnewno request and returns the raw response string.
	 */
	final String getNewCustomerNo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("servicename", "CustomerService");
		params.put("action", "getnewno");
		return requestHelper.postMap(params, "");
	}

	/**
	 * Checks the fields in form order and returns the prompt for the first empty one, or "ok" when
	 * all six are filled. For example, with customer number and name filled but the referrer
	 * empty, it returns the referrer prompt. It also stores each input's text into the fields that
	 * submitCustomer sends, so it must run before the request is built.
	 */
	private String validateInput() {
		customerNo = customerNoInput.getText().toString();
		fullName = fullNameInput.getText().toString();
		recommendNo = recommendNoInput.getText().toString();
		parentNo = parentNoInput.getText().toString();
		shopNo = shopNoInput.getText().toString();
		cardNo = cardNoInput.getText().toString();

		String message = "请填写经销商编号";
		if (customerNo != null && !"".equals(customerNo)) {
			message = "请填写姓名";
			if (fullName != null && !"".equals(fullName)) {
				message = "请填写推荐人编号";
				if (recommendNo != null && !"".equals(recommendNo)) {
					message = "请填写节点人编号";
					if (parentNo != null && !"".equals(parentNo)) {
						message = "请填写店铺编号";
						if (shopNo != null && !"".equals(shopNo)) {
							message = "请填写身份证号码";
							if (cardNo != null && !"".equals(cardNo)) {
								message = "ok";
							}
						}
					}
				}
			}
		}
		return message;
	}

	final String submitCustomer() {
		String responseString = validateInput();
		// On success validateInput returns the literal "ok" itself, and identical literals are the
		// same interned object, so this identity comparison matches it.
		if ("ok" == responseString) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("servicename", "CustomerService");
			params.put("action", "add");
			params.put("customerno", customerNo);
			params.put("fullname", fullName);
			params.put("recommendno", recommendNo);
			params.put("parentno", parentNo);
			params.put("shopno", shopNo);
			params.put("cardno", cardNo);
			params.put("region", region);
			// On success the server response replaces the "ok" marker. When validation fails the
			// caller gets the prompt instead, so either outcome comes back as a plain string.
			responseString = requestHelper.postMap(params, "");
		}
		return responseString;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcustomer);
		
		customerNoInput = (EditText) findViewById(R.id.addCustomer_txtCustomerNo);
		fullNameInput = (EditText) findViewById(R.id.addCustomer_txtFullnameNo);
		recommendNoInput = (EditText) findViewById(R.id.addCustomer_txtRecommendNo);
		parentNoInput = (EditText) findViewById(R.id.addCustomer_txtParentNo);
		shopNoInput = (EditText) findViewById(R.id.addCustomer_txtShopNo);
		cardNoInput = (EditText) findViewById(R.id.addCustomer_txtCardNo);
		regionSpinner = (Spinner) findViewById(R.id.addCustomer_spnRegion);
		addButton = (Button) findViewById(R.id.addCustomer_btnAdd);
		// Each region entry pairs a display label with the code sent as region. The field's
		// default "1" matches the first entry.
		regions = new ArrayList();
		NamedValue newNamed = new NamedValue("A区", "1");
		regions.add(newNamed);
		newNamed = new NamedValue("b区", "2");
		regions.add(newNamed);
		ArrayAdapter<NamedValue> adapter = new ArrayAdapter<NamedValue>(this,
				android.R.layout.simple_spinner_item, regions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regionSpinner.setAdapter(adapter);

		new AddCustomerLoadTask(this).execute();

		regionSpinner.setOnItemSelectedListener(new AddressSpinnerListener(this));
		addButton.setOnClickListener(new AddCustomerClickListener(this));
	}
}
