/*
 * Collects and validates a shipping address for a shop order and prefills it from one of two
 * sources. On resume, the form is restored from the static savedContact, or, when the caller's
 * "isFromHomePage" extra is "1" or nothing is saved, two DHKAddressLoadTask runs are started.
 * Those runs request the default contact and the distribution types. onContactLoaded and
 * onDistributionTypesLoaded parse JSON responses into the inputs and into the list behind the
 * spinner. validateAddress returns the first failing rule's message or "ok", and
 * AddressConfirmListener is attached to the next button.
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
import com.garbevia.phone.util.ServerRequest;
import com.garbevia.phone.util.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DHKShopOrderAddressActivity extends BaseActivity
{
  /**
   * Static, so it outlives this activity instance and is shared by every instance; onResume sets
   * it to null to force a reload from the server.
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
  LoadingDialog loadingHelper = null;
  private Button nextButton;
  /**
   * Backing list of the spinner adapter; it is filled in place, so the adapter sees new entries
   * after notifyDataSetChanged.
   */
  private List distributionTypes = new ArrayList();
  private ArrayAdapter spinnerAdapter;
  /**
   * Matches exactly 11 digits starting with 1 followed by 3, 4, 5, 7 or 8. For example,
   * "13812345678" matches, while "12812345678" and "1381234567" do not.
   */
  private Pattern mobilePattern = Pattern.compile("^(1[34578][0-9])\\d{8}$");

  private void fillForm()
  {
    if (savedContact != null) {
      this.contactManInput.setText(savedContact.contactMan);
      this.mobileInput.setText(savedContact.mobile);
      this.phoneInput.setText(savedContact.phone);
      // bindListeners runs before selectLocation here, in the same order as in onContactLoaded.
      this.locationSelector.bindListeners();
      this.locationSelector.selectLocation(savedContact.locationId);
      this.addressInput.setText(savedContact.address);
      this.zipCodeInput.setText(savedContact.zipCode);
      this.memoInput.setText(savedContact.memo);
      // Selects the first spinner entry whose name equals the saved distribution type name,
      // ignoring case. If nothing matches, the current selection is kept; setSelection with false
      // skips the selection animation.
      for (int i = 0; i < this.distributionSpinner.getAdapter().getCount(); i++) {
        NamedValue distributionType = (NamedValue)this.distributionSpinner.getAdapter().getItem(i);
        if (distributionType.getName().equalsIgnoreCase(savedContact.distributionTypeName)) {
          this.distributionSpinner.setSelection(i, false);
          break;
        }
      }
    } else {
      // The two load tasks are independent and may finish in either order.
      new DHKAddressLoadTask(this).execute(new String[] { "getDefaultContact" });
      new DHKAddressLoadTask(this).execute(new String[] { "getDistributionType" });
    }
  }

  /**
   * Checks run in a fixed order and the first failure's message is returned. Only the literal "ok"
   * means every check passed.
   */
  final String validateAddress()
  {
    // The receiver name must be non-empty and not the literal text "null" in any case.
    if (("".equalsIgnoreCase(this.contactManInput.getText().toString())) || ("null".equalsIgnoreCase(this.contactManInput.getText().toString()))) {
      return "请填写收货人";
    }
    // At least one of phone or mobile is required. A phone-only entry skips the mobile format
    // check below.
    if ((this.phoneInput.getText().toString().length() <= 0) && (this.mobileInput.getText().toString().length() <= 0)) {
      return "请填写手机号码或固定电话";
    }
    if ((this.mobileInput.getText().toString().length() > 0) && (!this.mobilePattern.matcher(this.mobileInput.getText().toString()).matches())) {
      return "请输入正确的手机号码";
    }
    // The location is rejected when the deepest selected level has value "0".
    if (this.locationSelector.getDeepestSelected().getValue().equalsIgnoreCase("0")) {
      return "收货地址至少选择到市";
    }
    if ((this.addressInput.getText().toString().length() <= 0) || ("null".equalsIgnoreCase(this.addressInput.getText().toString()))) {
      return "请输入收货地址";
    }

    return "ok";
  }

  final String requestContact()
  {
    HashMap postDataValues = new HashMap();
    postDataValues.put("servicename", "ContactService");
    postDataValues.put("action", "getbyid");
    postDataValues.put("entityid", ZkbrApplication.getCustomerId());
    postDataValues.put("entitytype", "customer");
    ServerRequest sr = new ServerRequest();
    return sr.postMap(postDataValues, "");
  }

  final String requestDistributionTypes() {
    HashMap postDataValues = new HashMap();
    postDataValues.put("servicename", "DictionaryService");
    postDataValues.put("action", "distributiontype");
    ServerRequest sr = new ServerRequest();
    return sr.postMap(postDataValues, "");
  }

  @Override
  protected void initViews()
  {
    setContentView(R.layout.shipping_address_edit2);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    this.loadingHelper = new LoadingDialog(this);
    this.contactManInput = ((EditText)findViewById(R.id.shopping_address_edit_ContactMan));
    this.mobileInput = ((EditText)findViewById(R.id.shopping_address_edit_Mobile));
    this.phoneInput = ((EditText)findViewById(R.id.shopping_address_edit_Phone));
    this.locationSelector = ((LocationSelectComponent)findViewById(R.id.shopping_address_edit_Location));

    this.addressInput = ((EditText)findViewById(R.id.shopping_address_edit_Address));
    this.zipCodeInput = ((EditText)findViewById(R.id.shopping_address_edit_ZipCode));
    this.memoInput = ((EditText)findViewById(R.id.shopping_address_edit_Memo));
    this.distributionSpinner = ((Spinner)findViewById(R.id.shopping_address_edit_DistributionType));
    this.nextButton = ((Button)findViewById(R.id.btnNext));

    this.nextButton.setOnClickListener(new AddressConfirmListener(this));
    // ArrayAdapter renders each NamedValue with its toString.
    this.spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
        this.distributionTypes);
    this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.distributionSpinner.setAdapter(this.spinnerAdapter);

    final ScrollView sv = (ScrollView)findViewById(R.id.scroll_container);
    sv.setOnTouchListener(new DHKAddressTouchListener(this));
  }

  public void onDistributionTypesLoaded(String results) {
    this.distributionTypes.clear();
    String strJsonArr = "";
    // A response not ending in "}" is ignored, which leaves the list cleared by the line above and
    // the adapter not notified.
    if (results.endsWith("}")) {
      try {
        strJsonArr = results;
        JSONObject json = new JSONObject(strJsonArr);
        // Expects an object whose "Result" array holds entries with "DictName" and "DictValue". A
        // missing key throws and shows the toast, keeping any entries already added.
        JSONArray jsonArr = json.getJSONArray("Result");
        int count = jsonArr.length();
        for (int i = 0; i < count; i++) {
          JSONObject jsonObj = jsonArr.getJSONObject(i);
          NamedValue nameValue = new NamedValue();
          nameValue.setName(jsonObj.getString("DictName"));
          nameValue.setValue(jsonObj.getString("DictValue"));

          this.distributionTypes.add(nameValue);
        }

        this.spinnerAdapter.notifyDataSetChanged();
        this.distributionSpinner.setAdapter(this.spinnerAdapter);
      } catch (JSONException e) {
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
      }
    }
  }

  public void onContactLoaded(String results)
  {
    String strJsonArr = "";
    // Each getString or getLong throws JSONException on a missing key. That aborts the remaining
    // fields, and the ones already set stay filled.
    if (results.endsWith("}"))
      try {
        strJsonArr = results;
        JSONObject json = new JSONObject(strJsonArr);
        this.contactManInput.setText(json.getString("ContactMan"));
        // Mobile, phone, address and zip go through FormatUtils.valueOrDefault with an empty
        // default; ContactMan is set directly.
        this.mobileInput.setText(FormatUtils.valueOrDefault(json.getString("Mobile"), ""));
        this.phoneInput.setText(FormatUtils.valueOrDefault(json.getString("Phone"), ""));
        this.locationSelector.bindListeners();
        this.locationSelector.selectLocation(json.getLong("LocationID"));
        this.addressInput.setText(FormatUtils.valueOrDefault(json.getString("Address"), ""));
        this.zipCodeInput.setText(FormatUtils.valueOrDefault(json.getString("ZipCode"), ""));
      } catch (JSONException e) {
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
      }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    String isFromHomePage = FrameActivityGroup.getInstance().getStringExtra("isFromHomePage");
    // Only "1", compared ignoring case, counts as coming from the home page; any other value keeps
    // the saved contact.
    boolean isFromhome = isFromHomePage.equalsIgnoreCase("1");
    if (isFromhome) {
      savedContact = null;
    }
    fillForm();
  }
}
