/*
 * Collects a shipping address and delivery method for a shop order. The form is prefilled from a
 * ShippingAddress in the activity extras, or else from the customer's default contact fetched from
 * the server. initViews binds the widgets and backs the spinner with the distributionTypes list.
 * onResume drives loadContactData, which either fills the fields directly or starts
 * OrderAddressLoadTask jobs whose replies come back through onContactLoaded and
 * onDistributionTypesLoaded. The static contact is shared by all instances and outlives a single
 * visit.
 */
package com.garbevia.phone.shoporder;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

public class ShopOrderAddressActivity extends BaseActivity {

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
	private ArrayAdapter distributionAdapter;

	/**
	 * Backs distributionAdapter directly, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List distributionTypes = new ArrayList();

	/**
	 * Static, so an address chosen on an earlier visit is shown again unless onResume sees the
	 * isFromHomePage flag set to "1".
	 */
	static ShippingAddress contact = null;

	private void loadContactData() {
		// When extras exist they overwrite contact, with null if there is no "contact" entry;
		// without extras the earlier static value stays.
		Bundle bundle = this.getActivityExtras();
		if (bundle != null) {
			contact = (ShippingAddress) bundle.getSerializable("contact");
		}

		if (contact != null) {
			contactManEdit.setText(contact.contactMan);
			mobileEdit.setText(contact.mobile);
			phoneEdit.setText(contact.phone);

			locationSelect.bindListeners();
			locationSelect.selectLocation(contact.locationId);
			addressEdit.setText(contact.address);
			zipCodeEdit.setText(contact.zipCode);
			memoEdit.setText(contact.memo);

			// There is no break, so if several types match ignoring case the last one wins: types
			// [Express, EXPRESS] with contact type "express" selects index 1.
			for (int i = 0; i < distributionTypes.size(); i++) {
				NamedValue item = (NamedValue) distributionTypes.get(i);
				if (item.getName().equalsIgnoreCase(
						contact.distributionTypeName)) {
					distributionSpinner.setSelection(i);
				}
			}
			if (distributionTypes.isEmpty()) {
				new OrderAddressLoadTask(this).execute("getDistributionType");
			}
		} else {

			// The default contact and the type list are requested as separate tasks, so their
			// callbacks may arrive in either order.
			OrderAddressLoadTask task = new OrderAddressLoadTask(this);

			task.execute("getDefaultContact");

			task = new OrderAddressLoadTask(this);
			task.execute("getDistributionType");
		}
	}

	public void onContactLoaded(String result) {

		// A reply not ending in "}" is ignored silently. A JSON reply missing any key read here
		// throws and shows the network-error toast, keeping the fields already set.
		if (result.endsWith("}")) {
			try {
				JSONObject json = new JSONObject(result);

				contactManEdit.setText(json.getString("ContactMan"));

				mobileEdit.setText(FormatUtils.valueOrDefault(
						json.getString("Mobile"), ""));
				phoneEdit.setText(FormatUtils.valueOrDefault(
						json.getString("Phone"), ""));

				locationSelect.bindListeners();
				locationSelect.selectLocation(json.getLong("LocationID"));

				addressEdit.setText(FormatUtils.valueOrDefault(
						json.getString("Address"), ""));
				zipCodeEdit.setText(FormatUtils.valueOrDefault(
						json.getString("ZipCode"), ""));

			} catch (JSONException e) {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onDistributionTypesLoaded(String result) {
		// Cleared before parsing, so a failed reply leaves the list empty.
		this.distributionTypes.clear();
		// 处理返回数据
		if (result.endsWith("}")) {
			try {
				JSONObject json = new JSONObject(result);
				JSONArray rows = json.getJSONArray("Result");
				for (int i = 0; i < rows.length(); ++i) {
					JSONObject row = rows.getJSONObject(i);

					NamedValue item = new NamedValue();
					item.setName(row.getString("DictName"));
					item.setValue(row.getString("DictValue"));

					distributionTypes.add(item);
				}

				// Type matching below runs only when a static contact is set, which a
				// default-contact fetch does not do.
				distributionAdapter.notifyDataSetChanged();
				distributionSpinner.setAdapter(distributionAdapter);
				for (int i = 0; contact != null && i < distributionTypes.size(); i++) {
					if (((NamedValue) distributionTypes.get(i)).getName().equalsIgnoreCase(
							contact.distributionTypeName)) {
						distributionSpinner.setSelection(i);
					}
				}

			} catch (JSONException e) {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	final String requestContact() {
		HashMap map = new HashMap();
		map.put("servicename", "ContactService");
		map.put("action", "getbyid");
		map.put("entityid", ZkbrApplication.getCustomerId());
		map.put("entitytype", "customer");
		ServerRequest request = new ServerRequest();

		return request.postMap(map, "");
	}

	final String requestDistributionTypes() {
		HashMap map = new HashMap();
		map.put("servicename", "DictionaryService");
		map.put("action", "distributiontype");
		ServerRequest request = new ServerRequest();

		return request.postMap(map, "");
	}

	
	final String EMPTY = "";

	/**
	 * Eleven digits, starting with 1 and then 3, 4, 5, 7 or 8. "13812345678" matches, while
	 * "12812345678" and the 12-digit "138123456789" do not.
	 */
	private Pattern mobilePattern = Pattern.compile("^(1[34578][0-9])\\d{8}$");

	/**
	 * Returns the first failing rule's message, or "ok". Phone, zip code and memo are not checked,
	 * and a name or address of the literal text "null" in any case counts as empty.
	 */
	final String validateForm() {


		if (EMPTY.equalsIgnoreCase(contactManEdit.getText().toString())
				|| "null".equalsIgnoreCase(contactManEdit.getText().toString())) {
			return "请填写收货人";
		}

		if (mobileEdit.getText().toString().length() <= 0) {
			return "请填写手机号码";
		} else if (mobileEdit.getText().toString().length() > 0
				&& !mobilePattern.matcher(mobileEdit.getText().toString())
						.matches()) {
			return "请输入正确的手机号码";
		}

		// A city value of "0" is taken as no city chosen.
		if (locationSelect.getCityItem().getValue().equalsIgnoreCase("0")) {
			return "收货地址至少选择到市";
		}

		if (addressEdit.getText().toString().length() <= 0
				|| "null".equalsIgnoreCase(addressEdit.getText().toString())) {
			return "请输入收货地址";
		}

		return "ok";

	}

	@Override
	protected void initViews() {

		setContentView(R.layout.shipping_address_edit2);

		// The window resizes when the keyboard opens, and the keyboard starts hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		loadingDialog = new LoadingDialog(this);
		ScrollView container = (ScrollView) findViewById(R.id.scroll_container);

		contactManEdit = (EditText) this
				.findViewById(R.id.shopping_address_edit_ContactMan);
		mobileEdit = (EditText) this
				.findViewById(R.id.shopping_address_edit_Mobile);
		phoneEdit = (EditText) this
				.findViewById(R.id.shopping_address_edit_Phone);
		locationSelect = (LocationSelectComponent) this
				.findViewById(R.id.shopping_address_edit_Location);
		addressEdit = (EditText) this
				.findViewById(R.id.shopping_address_edit_Address);
		zipCodeEdit = (EditText) this
				.findViewById(R.id.shopping_address_edit_ZipCode);
		memoEdit = (EditText) this.findViewById(R.id.shopping_address_edit_Memo);

		distributionSpinner = (Spinner) this
				.findViewById(R.id.shopping_address_edit_DistributionType);

		nextButton = (Button) findViewById(R.id.btnNext);

		nextButton.setOnClickListener(new OrderAddressSaveListener(this));

		distributionAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, distributionTypes);
		// 为适配器设置下拉列表下拉时的菜单样式。
		distributionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		distributionSpinner.setAdapter(distributionAdapter);

		container.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != ShopOrderAddressActivity.this.getCurrentFocus()) {
					InputMethodManager mInputMethodManager = (InputMethodManager) ShopOrderAddressActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(
							ShopOrderAddressActivity.this.getCurrentFocus()
									.getWindowToken(), 0);
				}
				// Returning false leaves the touch unconsumed, so the scroll view still scrolls
				// after the keyboard is hidden.
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clearing contact before loadContactData forces the default-contact request instead of
		// reusing an earlier address.
		String flag = FrameActivityGroup.getInstance().getStringExtra(
				"isFromHomePage");
		if (flag.equalsIgnoreCase("1")) {
			contact = null;
		}
		this.loadContactData();

	}
}
