/*
 * Builds the form for a wallet transfer to another customer and the WalletService and
 * DictionaryService requests behind it. initViews inflates the layout, fills in the current
 * customer's number and name, and wires the submit button and the wallet-type spinner to their
 * listeners. reload(true) empties the wallet-type list and runs a WalletTransferAddCustomerTask
 * for "getWalletType" and "Balance", and parseWalletTypes turns the dictionary reply into spinner
 * entries. The request methods read accountType and the form fields at call time, so whatever
 * accountType holds when a request is built is what gets sent.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.EditTextHelper;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletTransferAddCustomerLayout extends RelativeLayout {

    LoadingDialog loadingDialog;
    private EditText currentCustomerNo = null;
    private EditText currentCustomerFullName = null;
    EditText balanceInput = null;
    EditText alterMoneyInput = null;
    EditText inCustomerNoInput = null;
    private EditText inCustomerFullNameInput = null;
    private EditText memoInput = null;
    EditText pwd2Input = null;
    private Button submitButton = null;
    /**
     * This value is read once when the layout is built and used by requestWalletInfo.
     * requestTransfer asks ZkbrApplication for the ID again.
     */
    private String customerId = ZkbrApplication.getCustomerId();

    /**
     * Matches positive whole numbers with no leading zero: "25" matches, but "025" and "0" do not.
     */
    Pattern integerPattern = Pattern.compile("^[1-9][0-9]*$");
    /**
     * Matches a whole part of at least 1, a dot, then at most two digits: "12.5", "12.50" and
     * "12." match, but "12.505" does not.
     */
    Pattern decimalPattern = Pattern.compile("^[1-9][0-9]*\\.[0-9]?[0-9]?$");
    /**
     * Matches non-zero amounts below one with at most two decimals: "0.05", "0.5" and "0.50"
     * match, but "0.00" and "0.0" do not.
     */
    Pattern smallDecimalPattern = Pattern.compile("^0\\.(0[1-9]|[1-9][0-9]?)$");

    String walletTypesResponse;

    Spinner walletTypeSpinner = null;
    private ArrayAdapter spinnerAdapter;

    /**
     * This is the backing list shared with the spinner adapter. parseWalletTypes appends to it and
     * reload empties it.
     */
    private List walletTypes = new ArrayList();

    Context context;

    /**
     * This is the account type sent by both the wallet and the transfer requests. It starts as
     * "11" until something assigns it.
     */
    String accountType = "11";


    public WalletTransferAddCustomerLayout(Context context) {
        this(context, null);
    }

    public WalletTransferAddCustomerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
    }

    /**
     * Resets only the fields the user types into, leaving the wallet-type list alone. It then
     * re-requests just the balance, so the balance field is refreshed without reloading the
     * spinner.
     */
    final void clearInputs() {
        alterMoneyInput.setText("");
        inCustomerNoInput.setText("");
        inCustomerFullNameInput.setText("");
        memoInput.setText("");
        pwd2Input.setText("");
        new WalletTransferAddCustomerTask(this).execute(new String[] { "Balance" });
    }

    protected void initViews() {

        // Inflating with attachToRoot set to true makes the inflated children children of this
        // layout, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.wallet_transfer_add_customer_layout, this, true);

        loadingDialog = new LoadingDialog(context);

        currentCustomerNo = (EditText) findViewById(R.id.wallet_transfer_add_txtCurrentCustomerNO);
        currentCustomerNo.setText(ZkbrApplication.getCustomerNo());
        EditTextHelper.setEditableState(currentCustomerNo, true);

        currentCustomerFullName = (EditText) findViewById(R.id.wallet_transfer_add_txtCurrentCustomerFullName);
        currentCustomerFullName.setText(ZkbrApplication.getUserInfo("FullName"));
        EditTextHelper.setEditableState(currentCustomerFullName, true);

        walletTypeSpinner = (Spinner) findViewById(R.id.wallet_transfer_add_walletType);

        balanceInput = (EditText) findViewById(R.id.wallet_transfer_add_txtBalance);
        EditTextHelper.setEditableState(balanceInput, true);

        alterMoneyInput = (EditText) findViewById(R.id.wallet_transfer_add_InMoney);
        inCustomerNoInput = (EditText) findViewById(R.id.wallet_transfer_add_InCustomerNO);
        inCustomerFullNameInput = (EditText) findViewById(R.id.wallet_transfer_add_InCustomerFullName);

        memoInput = (EditText) findViewById(R.id.wallet_transfer_add_memo);
        pwd2Input = (EditText) findViewById(R.id.wallet_transfer_add_pwd2);
        // The adapter is built over the walletTypes list itself, so entries added later appear
        // once notifyDataSetChanged is called.
        spinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, walletTypes);

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        submitButton = (Button) findViewById(R.id.wallet_transfer_add_btnEdit);
        submitButton.setOnClickListener(new WalletTransferAddCustomerClickListener(this));
        walletTypeSpinner.setOnItemSelectedListener(new WalletTransferAddCustomerItemSelectedListener(this));

    }


    /**
     * Turns a reply of the form {"Result":[...]} into spinner entries, using DictName as the shown
     * name and DictValue as the value. For example, {"Result":[{"DictName":"A","DictValue":"1"}]}
     * adds one entry shown as A with value 1.
     */
    public void parseWalletTypes(String jsonString) {

        // Only replies ending in '}' are treated as JSON
        boolean isJson = jsonString.endsWith("}");

        // A malformed reply or a missing key shows a short network error toast. Entries added
        // before the failure stay in the list, while a reply that does not end in '}' is skipped
        // with no message.
        try {
            if (isJson) {
                JSONObject response = new JSONObject(jsonString);
                JSONArray entries = response.getJSONArray("Result");
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject wallet = entries.getJSONObject(i);
                    NamedValue couponType = new NamedValue();
                    couponType.setName(wallet.getString("DictName"));
                    couponType.setValue(wallet.getString("DictValue"));
                    walletTypes.add(couponType);
                }
                spinnerAdapter.notifyDataSetChanged();
                // The adapter is attached to the spinner here, after a successful parse, rather
                // than in initViews.
                walletTypeSpinner.setAdapter(spinnerAdapter);


            }
        } catch (JSONException e) {
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    public void reload(boolean isSpinnerNecessary) {
        if (isSpinnerNecessary) {
            // The list is cleared first because parseWalletTypes only appends; without this, a
            // second load would list every wallet type twice.
            walletTypes.clear();
            new WalletTransferAddCustomerTask(this).execute(new String[] { "getWalletType", "Balance" });

        }
    }

    /**
     * Posts getwallet for the stored customer and the current accountType, and returns the reply
     * text unchanged.
     */
    public String requestWalletInfo() {
        HashMap parameters = new HashMap();
        parameters.put("action", "getwallet");
        parameters.put("servicename", "WalletService");
        parameters.put("entityID", customerId);
        parameters.put("entityType", "customer");

        parameters.put("accounttype", accountType);

        final ServerRequest sr = new ServerRequest();
        return sr.postMap(parameters, "");
    }

    /**
     * This request carries no customer parameters, only the action and service name, so its reply
     * does not depend on who is logged in.
     */
    public String requestWalletTypes() {
        HashMap parameters = new HashMap();
        parameters.put("action", "getoutwallettype");
        parameters.put("servicename", "DictionaryService");

        final ServerRequest sr = new ServerRequest();
        return sr.postMap(parameters, "");
    }

    /**
     * Collects the form into a wallettransapplyaddcustomer request for the chosen account type.
     * The balance is sent as the text the balance field currently shows.
     */
    public String requestTransfer() {

        HashMap parameters = new HashMap();
        parameters.put("action", "wallettransapplyaddcustomer");
        parameters.put("servicename", "WalletService");
        parameters.put("customerID", ZkbrApplication.getCustomerId());
        parameters.put("customerNO", ZkbrApplication.getCustomerNo());
        parameters.put("accountType",accountType);
        parameters.put("balance", balanceInput.getText().toString());
        parameters.put("alterMoney", alterMoneyInput.getText().toString());
        parameters.put("inCustomerNO", inCustomerNoInput.getText().toString());
        parameters.put("inCustomerFullName", inCustomerFullNameInput.getText().toString());
        parameters.put("memo", memoInput.getText().toString());
        // The password is lowercased before it goes to FileSeedStore.md5, so "Abc" and "abc"
        // produce the same value.
        parameters.put("pwd2", FileSeedStore.md5(pwd2Input.getText().toString().toLowerCase()));
        parameters.put("orgID", ZkbrApplication.getOrgId());

        final ServerRequest sr = new ServerRequest();
        return sr.postMap(parameters, "");
    }
}
