/*
 * Edits the current customer's bank account. initViews binds the bank spinner to bankList, wires
 * the selection and save listeners, and starts a BankInfoTask, which is started again on each
 * resume that follows a pause. The helpers form a chain over shared fields. loadBankList rebuilds
 * bankList from a bank-list response. applyBankInfo needs both that list and bankInfoJson; it
 * selects the stored bank, fills the form and sets bankInfoId. submitBankInfo depends on that id
 * and on validateForm having copied the widget values into fields, and it posts the update only
 * when validation returns "ok".
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.component.LocationSelectComponent;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankInfoEditActivity extends BaseActivity {

    /**
     * Backing list of bankAdapter, holding NamedValue items. After loadBankList, index 0 is always
     * the placeholder whose value is "0", so server rows start at index 1.
     */
    private List bankList = new ArrayList();
    private Spinner bankSpinner;
    private EditText branchEdit;
    private EditText accountEdit;
    private Button submitButton;
    ArrayAdapter bankAdapter;
    private ServerRequest serviceClient = new ServerRequest();
    private LocationSelectComponent locationSelect = null;
    private String selectedBankId;
    private String branchText;
    private String accountText;

    /**
     * Read once when the activity object is built, and sent with both the record lookup and the
     * update.
     */
    private String customerId = ZkbrApplication.getCustomerId();

    /**
     * One leading digit from 1 to 9 followed by 15 to 19 digits, so the whole account is 16 to 20
     * digits long. A leading zero, a space or any letter fails the match.
     */
    private Pattern accountPattern = Pattern.compile("^[1-9][0-9]{15,19}$");

    LoadingDialog loadingDialog = null;

    /**
     * Raw text of the stored bank record. applyBankInfo parses it, so it must be assigned before
     * that call.
     */
    String bankInfoJson;
    /**
     * Filled from BankInfoID by applyBankInfo and sent as bankID by submitBankInfo; it stays null
     * until then.
     */
    String bankInfoId;

    /**
     * Set by onPause so that onResume reloads only when the user returns to the screen. The first
     * resume skips the reload because initViews has already started it.
     */
    private boolean paused = false;

    /**
     * Rebuilds the list in place, so bankAdapter, which wraps this same list, sees the new
     * entries. It does not call notifyDataSetChanged itself.
     */
    void loadBankList(String responseJson) {
        bankList.clear();
        try {
            NamedValue blankNV = new NamedValue();
            blankNV.setName("- - -");
            blankNV.setValue("0");
            bankList.add(blankNV);
            // If parsing fails partway, the list keeps the placeholder plus every bank added
            // before the bad entry, and a toast is shown.
            JSONObject jsonObject = new JSONObject(responseJson);
            JSONArray resultData = jsonObject.getJSONArray("Result");
            int count = resultData.length();
            for (int i = 0; i < count; i++) {
                JSONObject bankJson = resultData.getJSONObject(i);
                NamedValue bankItem = new NamedValue();
                bankItem.setName(bankJson.getString("FullName"));
                bankItem.setValue(bankJson.getString("BankID"));
                bankList.add(bankItem);
            }
        } catch (JSONException e) {
            Toast.makeText(BankInfoEditActivity.this, "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns "ok" or the message for the first failed check. The checks run in order: city,
     * branch, account present, account format. It also stores the spinner and text values in
     * fields that submitBankInfo reads, so it must run before the params are built.
     */
    private String validateForm() {
        selectedBankId = ((NamedValue) bankSpinner.getSelectedItem()).getValue();
        branchText = branchEdit.getText().toString();
        accountText = accountEdit.getText().toString();

        String retVal;

        // Only the city level is checked here, so a selection that stops at city passes. The city
        // placeholder value "0" fails, compared ignoring case.
        String cityId = locationSelect.getCityItem().getValue();
        if (cityId.equalsIgnoreCase("0")) {
            retVal = "银行开户地址请至少选择到区县";
        } else if (branchText == null || "".equals(branchText)) {
            retVal = "开户地址必填";
        } else if (accountText == null || "".equals(accountText)) {
            retVal = "银行账号必填";
        } else if (!accountPattern.matcher(accountText).matches()) {
            retVal = "请您输入16位到19位之间的银行账号，只能是数字";
        } else {
            retVal = "ok";
        }

        return retVal;
    }

    /**
     * Returns the validation message unchanged when it is not "ok"; otherwise returns whatever
     * text the server sends back for the update.
     */
    final String submitBankInfo() {
        String validateResult = validateForm();
        if (validateResult == "ok") {
            Map<String, String> params = new HashMap<String, String>();
            params.put("servicename", "BankService");
            params.put("action", "updatecustomerinfo");
            params.put("bankID", bankInfoId);
            // The deepest selected location level is sent, and it can lie below the city that
            // validateForm checked.
            params.put("locationID", locationSelect.getDeepestSelected().getValue());
            params.put("branch", branchText);
            params.put("accountNO", accountText);
            params.put("customerID", customerId);

            validateResult = serviceClient.postMap(params, "");
        }

        return validateResult;
    }

    /**
     * Posts a getbyorgid request for the app's organisation id and returns the raw response text
     * without parsing it.
     */
    final String requestOrgBanks() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("servicename", "BankService");
        params.put("action", "getbyorgid");
        params.put("orgID", ZkbrApplication.getOrgId());
        return serviceClient.postMap(params, "");
    }

    /**
     * Looks up the record for the current customer as a customer entity and returns the raw
     * response text without parsing it.
     */
    final String requestBankInfo() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("servicename", "BankService");
        params.put("action", "getbankinfo");
        params.put("entityid", customerId);
        params.put("entitytype", "customer");

        return serviceClient.postMap(params, "");
    }

    /**
     * Compares the record's BankID with each bankList value, ignoring case. For example, if the
     * third server bank matches, bankIndex is 3 because the placeholder sits at 0. With no match,
     * -1 is passed on to setSelection.
     */
    final void applyBankInfo() {
        try {
            JSONObject bankInfo = new JSONObject(bankInfoJson);
            int bankIndex = -1;
            for (int i = 0; i < bankList.size(); i++) {
               if (((NamedValue) bankList.get(i)).getValue().equalsIgnoreCase(bankInfo.getString("BankID"))) {
                   bankIndex = i;
                   break;
               }
            }
            // getInt throws when BankInfoID is not a number, which skips every widget update
            // below. A failure on a later key leaves the fields above it already set.
            bankInfoId = String.valueOf(bankInfo.getInt("BankInfoID"));
            bankSpinner.postInvalidate();
            bankSpinner.setSelection(bankIndex);
            // Listeners are bound before the stored location is selected; keep that order.
            locationSelect.bindListeners();
            locationSelect.selectLocation(bankInfo.getLong("LocationID"));
            branchEdit.setText(bankInfo.getString("Branch"));
            accountEdit.setText(bankInfo.getString("AccountNO"));

        } catch (JSONException e) {
            Toast.makeText(BankInfoEditActivity.this, "网络异常", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Called from BaseActivity.onCreate after the title feature is requested. Each widget is
     * looked up here before any listener or task can use it.
     */
    @Override
    protected void initViews() {
	    setContentView(R.layout.bankinfo_edit);

        loadingDialog = new LoadingDialog(this);

        bankSpinner = (Spinner) findViewById(R.id.bankinfo_spBankList);
        locationSelect = (LocationSelectComponent) findViewById(R.id.shopping_address_edit_Location);
        branchEdit = (EditText) findViewById(R.id.bankinfo_txtBranch);
        accountEdit = (EditText) findViewById(R.id.bankinfo_txtAccountNo);
        submitButton = (Button) findViewById(R.id.bankinfo_btnEdit);

        bankAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, bankList);
        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(bankAdapter);
        bankSpinner.setOnItemSelectedListener(new BankSelectionListener(this));

        submitButton.setOnClickListener(new BankInfoSaveListener(this));

        // First load of the record; onResume repeats it only after a pause.
        new BankInfoTask(this).execute("getBankInfo");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * paused is never cleared, so every resume after the first pause reloads the record.
     */
    protected void onResume() {
        super.onResume();
        if (paused) {
            new BankInfoTask(this).execute("getBankInfo");
        }

    }

}
