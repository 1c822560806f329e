/*
 * Edits the customer's gender, birthday and contact details. onResume starts PersonalInfoSaveTask
 * with "get" and "getContact". requestCustomer and requestContact fetch the two records, and
 * fillCustomer and fillContact parse customerJson and contactJson into the form, so those strings
 * must be set before the fill calls run. Listeners created in initViews handle the birthday field,
 * the gender group, the date picker and the submit button. submitUpdate validates the fields, then
 * posts them together with the selected location. The birth year, month and day fields are shared
 * by the date picker and updateBirthdayText, and the month is kept zero-based.
 */
package com.garbevia.phone;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.component.LocationSelectComponent;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ServerRequest;

import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息修改页面
 */
public class PersonalInfoEditActivity extends BaseActivity {

	private RadioGroup sexGroup;
	private EditText birthdayEdit;

	RadioButton manRadio;
	RadioButton femaleRadio;

	private LocationSelectComponent locationSelect;
	private EditText contactManEdit;
	private EditText addressEdit;
	private EditText zipCodeEdit;
	private EditText mobileEdit;
	private EditText phoneEdit;

	private Button submitButton;

	private ServerRequest requestClient = new ServerRequest();

	String customerJson;
	String contactJson;

	private String contactId;
	String updateResponse;

	/**
	 * Server codes for the two gender buttons: in fillCustomer, "1" checks manRadio and "2" checks
	 * femaleRadio.
	 */
	String[] sexCodes = new String[] {"1", "2"};
	/**
	 * Sent as-is by submitUpdate; fillCustomer replaces it with the server's code.
	 */
	String sex = "m";
	private String birthday;
	/**
	 * The month is zero-based as in Calendar and DatePickerDialog, so March is stored as 2.
	 */
	int birthYear;
	int birthMonth;
	int birthDay;
	private String contactMan;
	private String address;
	private String zipCode;
	String mobile;
	private String phone;

	private String customerId = ZkbrApplication.getCustomerId();

	LoadingDialog loadingDialog = null;

	/**
	 * Eleven-digit mobile numbers starting with 13, 14, 15, 17 or 18: "13812345678" passes and
	 * "12812345678" fails.
	 */
	private Pattern phonePattern = Pattern.compile("^(1[34578][0-9])\\d{8}$");
	private Pattern chinesePattern = Pattern.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]{2,}$");
	private Pattern zipPattern = Pattern.compile("^\\d{6}$");

	/**
	 * 更新日期文本框内容
	 */
	final void updateBirthdayText() {
		// Adds 1 back to the zero-based month, without zero padding: year 1990, month 2, day 5
		// shows as "1990-3-5".
		birthdayEdit.setText(new StringBuilder().append(birthYear).append("-").append(birthMonth + 1).append("-").append(birthDay));
	}
	
	/**
	 * 验证输入
	 * 
	 * @return 返回ok代表验证通过，否则返回错误信息
	 */
	private String validateInput() {
		// Copies every contact field into the member fields, although only the mobile number is
		// checked; submitUpdate sends these copies.
		contactMan = contactManEdit.getText().toString();
		address = addressEdit.getText().toString();
		zipCode = zipCodeEdit.getText().toString();
		mobile = mobileEdit.getText().toString();
		phone = phoneEdit.getText().toString();

		if (mobile == null || "".equals(mobile))
			return "请填写手机号码";
		if (!phonePattern.matcher(mobile).matches())
			return "请输入正确的手机号码";

		return "ok";
	}

	/**
	 * 请求修改
	 * 
	 * @return result code
	 */
	final String submitUpdate() {
		String result = validateInput();
		
		// Any result other than "ok" is returned in place of a server reply, so the caller gets
		// either a validation message or the raw response.
		if ("ok" != result)
			return result;
		
		HashMap<String, String> parameters = new HashMap<String, String>();
		
		parameters.put("servicename", "CustomerService");
		parameters.put("action", "updategeneral");
		parameters.put("customerid", customerId);
		// The birthday is read from the text field, so the date is sent in whatever form the field
		// shows.
		parameters.put("birthday", birthdayEdit.getText().toString());
		parameters.put("sex", this.sex);

		parameters.put("contactMan", this.contactMan);
		parameters.put("Address", this.address);
		parameters.put("zipCode", this.zipCode);
		// Uses the most specific level chosen in the location component.
		parameters.put("locationID", this.locationSelect.getDeepestSelected().getValue());
		parameters.put("phone", this.phone);
		parameters.put("mobilePhone", this.mobile);

		result = requestClient.postMap(parameters, "");
		return result;
	}

	/**
	 * 向服务器发送请求，获得用户信息
	 * @return json
	 */
	final String requestCustomer() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("servicename", "CustomerService");
		parameters.put("action", "getbyid");
		parameters.put("customerid", customerId);

		return requestClient.postMap(parameters, "");
	}

	/**
	 * 向服务器发送请求，获得联系人信息
	 * @return json
	 */
	final String requestContact() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("servicename", "ContactService");
		parameters.put("action", "getbyid");
		// The contact is looked up by its owner: this customer id with entity type customer.
		parameters.put("entityid", customerId);
		parameters.put("entitytype", "customer");

		return requestClient.postMap(parameters, "");
	}

	/**
	 * 填充用户信息内容
	 */
	final void fillCustomer() {
		JSONObject node;
		try {
			node = new JSONObject(customerJson);
			String.valueOf(node.getInt("CustomerID"));
			this.sex = node.getString("Sex");

			if (sexCodes[0].equalsIgnoreCase(sex))
				manRadio.setChecked(true);
			else if (sexCodes[1].equalsIgnoreCase(sex))
				femaleRadio.setChecked(true);

			birthday = node.getString("Birthday");
			// An empty value, or one starting with 0001-01-01, leaves the field blank and keeps
			// today's date in the picker fields.
			if (!"".equalsIgnoreCase(birthday) && !birthday.startsWith("0001-01-01")) {
				// Keeps the part before the first space, so "1990-03-05 00:00:00" becomes
				// "1990-03-05"; the split then stores month 2.
				birthday = birthday.substring(0, birthday.indexOf(" "));
				birthdayEdit.setText(birthday);

				String[] dates = birthday.split("-");
				birthYear = Integer.parseInt(dates[0]);
				birthMonth = Integer.parseInt(dates[1]) - 1;
				birthDay = Integer.parseInt(dates[2]);
				
			}
		} catch (JSONException e) {
			Toast.makeText(PersonalInfoEditActivity.this, "网络异常", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 填充联系人信息内容
	 */
	final void fillContact() {
		try {
			JSONObject node = new JSONObject(contactJson);

			this.contactId = String.valueOf(node.getInt("ContactID"));
			this.contactManEdit.setText(FormatUtils.valueOrDefault(node.getString("ContactMan"), ""));
			this.addressEdit.setText(FormatUtils.valueOrDefault(node.getString("Address"), ""));
			this.zipCodeEdit.setText(FormatUtils.valueOrDefault(node.getString("ZipCode"), ""));
			this.mobileEdit.setText(FormatUtils.valueOrDefault(node.getString("Mobile"), ""));
			this.phoneEdit.setText(FormatUtils.valueOrDefault(node.getString("Phone"), ""));

			locationSelect.bindListeners();
			locationSelect.selectLocation(node.getLong("LocationID"));
		} catch (JSONException e) {
			Toast.makeText(PersonalInfoEditActivity.this, "网络异常", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Set at construction, so it already exists when onCreateDialog builds the picker.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new PersonalInfoDateListener(this);

	@Override
	protected void initViews() {
		setContentView(R.layout.personalinfo_edit);

		loadingDialog = new LoadingDialog(this);

		this.birthdayEdit = (EditText) findViewById(R.id.personalinfo_txtBirthday);

		sexGroup = (RadioGroup) findViewById(R.id.personalinfo_rgSex);
		manRadio = (RadioButton) findViewById(R.id.personalinfo_rdoMan);
		femaleRadio = (RadioButton) findViewById(R.id.personalinfo_rdoFemale);

		locationSelect = (LocationSelectComponent) findViewById(R.id.contactinfo_edit_locationSelect);
		this.contactManEdit = (EditText) findViewById(R.id.contactinfo_txtContactMan);
		this.addressEdit = (EditText) findViewById(R.id.contactinfo_txtAddress);
		this.phoneEdit = (EditText) findViewById(R.id.contactinfo_txtPhone);
		this.mobileEdit = (EditText) findViewById(R.id.contactinfo_txtMobilePhone);
		this.zipCodeEdit = (EditText) findViewById(R.id.contactinfo_txtZipCode);

		submitButton = (Button) findViewById(R.id.personalinfo_btnEdit);

		birthdayEdit.setOnTouchListener(new PersonalInfoTouchListener(this));

		// Defaults the picker to today; fillCustomer overwrites these fields when the server has a
		// birthday.
		final Calendar calendar = Calendar.getInstance();
		birthYear = calendar.get(Calendar.YEAR);
		birthMonth = calendar.get(Calendar.MONTH);
		birthDay = calendar.get(Calendar.DAY_OF_MONTH);

		sexGroup.setOnCheckedChangeListener(new PersonalInfoGenderListener(this));

		submitButton.setOnClickListener(new PersonalInfoUpdateClickListener(this));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Dialog id 0 is the birthday picker, opened at the stored year, month and day; any other
		// id returns null.
		case 0:
			dialog = new DatePickerDialog(this, dateSetListener, birthYear, birthMonth, birthDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only on the first start.
		new PersonalInfoSaveTask(this).execute("get", "getContact");

	}
}
