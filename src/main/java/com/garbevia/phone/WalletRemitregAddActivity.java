/*
 * Form for registering a remittance: shop number, amount, bank chosen from a spinner, receiving
 * account name and number, and a remittance date set through a DatePickerDialog. Every onResume
 * starts a RemitregAddTask with "getBankInfo"; requestOrgBanks fetches the organisation's banks,
 * and parseBankInfo refills bankItems, which the spinner's ArrayAdapter shows. validateInput
 * returns "ok" or the first error message, submitRemitreg posts the form fields, and clearInputs
 * empties the amount and account fields. The date field and submit button pass control to
 * RemitregTouchListener and RemitregAddClickListener, each given this activity.
 */
package com.garbevia.phone;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.garbevia.model.NamedValue;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加汇款单
 */
public class WalletRemitregAddActivity extends BaseActivity {

    private EditText shopNoView = null;
    private EditText amountView = null;
    private Spinner bankSpinner = null;
    private EditText accountNameView = null;
    private EditText accountNoView = null;
    EditText remitTimeView = null;
    private String customerId = ZkbrApplication.getCustomerId();
    private Button submitButton = null;
    private List bankItems = new ArrayList();
    private ArrayAdapter bankAdapter;
    String currentTimeText = Calendar.getInstance().toString();
    String validationMessage = "";
    RemitregAddTask bankInfoTask = null;
    /**
     * Whole amounts without a leading zero: "5" and "120" match, "05" does not.
     */
    private java.util.regex.Pattern integerPattern = java.util.regex.Pattern.compile("^[1-9][0-9]*$");
    /**
     * Amounts of one or more with a dot and at most two decimals: "12.5", "12.50" and "12." match,
     * "12.345" does not.
     */
    private java.util.regex.Pattern amountPattern = java.util.regex.Pattern.compile("^[1-9][0-9]*\\.[0-9]?[0-9]?$");
    /**
     * Amounts below one: "0.5", "0.50" and "0.05" match; "0.0" and a bare "0" fail all three
     * patterns.
     */
    private java.util.regex.Pattern fractionPattern = java.util.regex.Pattern.compile("^0\\.(0[1-9]|[1-9][0-9]?)$");

    LoadingDialog loadingDialog = null;
    /**
     * year, month and day hold the date the picker opens on; month is zero-based, as
     * Calendar.MONTH is.
     */
    int year;
    int month;
    int day;
    private DatePickerDialog.OnDateSetListener dateListener = new BankDateSetListener(this);

    /**
     * Checks run in this order: account name, amount present, amount format, account number,
     * remittance time. The first failure returns its message. An empty or malformed amount also
     * resets the field to "0". For example, "1.234" matches none of the three patterns, so the
     * result is "金额输入错误" and the field shows "0". The amount is not trimmed, so " 5" is rejected.
     */
    final String validateInput() {
        if (accountNameView.getText().toString().toLowerCase().trim().equals("")
                || accountNameView.getText().toString().toLowerCase().trim() == null) {
            return "请输入汇入方姓名";
        }
        if (amountView.getText().toString().equals("")
                || amountView.getText().toString() == null ) {
            amountView.setText("0");
            return "汇款金额不能为空";
        }

        java.util.regex.Matcher mRule1 = integerPattern.matcher(amountView.getText().toString());
        java.util.regex.Matcher mRule2 = amountPattern.matcher(amountView.getText().toString());
        java.util.regex.Matcher mRule3 = fractionPattern.matcher(amountView.getText().toString());

        if (!(mRule1.matches() || mRule2.matches() || mRule3.matches())) {
            amountView.setText("0");
            return "金额输入错误";
        }

        if (accountNoView.getText().toString().toLowerCase().trim().equals("")
                || accountNoView.getText().toString().toLowerCase().trim() == null) {
            return "请输入汇入方账号";
        }
        if (remitTimeView.getText().toString().toLowerCase().trim().equals("")
                || remitTimeView.getText().toString().toLowerCase().trim() == null) {
            return "请输入汇款时间";
        }
        return "ok";
    }

    /**
     * bankItems is cleared first so each reload replaces the previous banks. Each element becomes
     * a NamedValue with FullName as its name and BankID as its value. On a JSONException, banks
     * read before the failure stay, and the adapter is still notified.
     */
    void parseBankInfo(String bankInfo) {

        bankItems.clear();
        try {
            JSONObject json = new JSONObject(bankInfo);
            JSONArray array = json.getJSONArray("Result");
            int i;
            for (i = 0; i < array.length(); i++) {
                JSONObject bankObject = array.getJSONObject(i);
                com.garbevia.model.NamedValue namedValue = new com.garbevia.model.NamedValue();
                namedValue.setName(bankObject.getString("FullName"));
                namedValue.setValue(bankObject.getString("BankID"));
                bankItems.add(namedValue);
            }
        } catch (JSONException jsonException) {
            // 加载错误
        }
        /** 通知UI刷新列表 **/
        bankAdapter.notifyDataSetChanged();
    }

    final String requestOrgBanks() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("servicename", "BankService");
        params.put("action", "getbyorgid");
        params.put("orgID", com.garbevia.phone.application.ZkbrApplication.getOrgId());
        ServerRequest serverRequest = new ServerRequest();
        return serverRequest.postMap(params, "");
    }

    /**
     * The amount is sent exactly as typed. inBankID is added only when the spinner has a
     * selection, so with an empty bank list the request carries no bank id.
     */
    final String submitRemitreg() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "walletremitregadd");
        params.put("servicename", "WalletService");
        params.put("customerID", com.garbevia.phone.application.ZkbrApplication.getCustomerId());
        params.put("customerNO", com.garbevia.phone.application.ZkbrApplication.getCustomerNo());
        params.put("orgID", com.garbevia.phone.application.ZkbrApplication.getOrgId());
        params.put("remitMoney", amountView.getText().toString());
        if (bankSpinner.getSelectedItem() != null) {
            params.put("inBankID", ((NamedValue) bankSpinner.getSelectedItem()).getValue());
        }
        params.put("inAccountName", accountNameView.getText().toString());
        params.put("inAccountNO", accountNoView.getText().toString());
        params.put("remitTime", remitTimeView.getText().toString());
        ServerRequest serverRequest = new ServerRequest();
        return serverRequest.postMap(params, "");
    }

    /**
     * Shop number, bank selection and remittance date are left as they are.
     */
    final void clearInputs() {
        amountView.setText("");
        accountNameView.setText("");
        accountNoView.setText("");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.wallet_remitreg_add_layout);
        this.bindViews();
        loadingDialog = new LoadingDialog(this);
        this.bankAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, bankItems);
        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(bankAdapter);

        // The date field starts at today. Calendar.MONTH is zero-based, hence the +1, and no zero
        // padding is added: for the fifth of March MONTH is 2 and the text ends in "-3-5".
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // 初始化当前时间
        remitTimeView.setText(new StringBuilder(String.valueOf(year)).append("-").append(month + 1).append("-").append(day));

        this.remitTimeView.setOnTouchListener(new RemitregTouchListener(this));
        this.submitButton.setOnClickListener(new RemitregAddClickListener(this));
    }

    public void bindViews() {
        this.shopNoView = (EditText) findViewById(R.id.wallet_remitreg_add_txtShopNO);
        this.shopNoView.setText(ZkbrApplication.getMasterShopNo());
        com.garbevia.phone.util.EditTextHelper.setEditableState(shopNoView, true);
        this.amountView = (EditText) findViewById(R.id.wallet_remitreg_add_txtRemitMoney);
        this.bankSpinner = (Spinner) findViewById(R.id.wallet_remitreg_add_bankInfo);
        this.accountNameView = (EditText) findViewById(R.id.wallet_remitreg_add_txtInAccountName);
        this.accountNoView = (EditText) findViewById(R.id.wallet_remitreg_add_txtInAccountNO);
        this.remitTimeView = (EditText) findViewById(R.id.wallet_remitreg_add_txtRemitTime);
        this.submitButton = (Button) findViewById(R.id.wallet_remitreg_add_btnEdit);
        this.submitButton.setText("提交");
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = new DatePickerDialog(this, dateListener, year, month, day);
        }
        return dialog;
    }

    @Override
    protected void onResume() {
        // A new task is made on every resume, so the bank list is fetched again each time the form
        // returns to the foreground.
        super.onResume();
        bankInfoTask = new RemitregAddTask(this);
        bankInfoTask.execute(new String[] { "getBankInfo" });
    }
}
