/*
 * Builds the form for a wallet transfer to a shop and the WalletService requests behind it. Unlike
 * the customer and coupon forms it has no spinner, so reload and clearInputs both just run a
 * WalletTransferAddTask for "Balance". requestWalletInfo always asks for account type "11", and
 * requestTransfer posts the typed amount, shop number, shop name, memo and password, read from the
 * fields at call time.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.EditTextHelper;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;
import java.util.regex.Pattern;

public class WalletTransferAddLayout extends RelativeLayout {

    LoadingDialog loadingDialog;
    private EditText currentCustomerNo = null;
    private EditText currentCustomerFullName = null;
    EditText balanceInput = null;
    EditText alterMoneyInput = null;
    EditText shopNoInput = null;
    private EditText shopFullNameInput = null;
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
     * Matches a whole part of at least 1, a dot, then at most two digits: "12.5" and "12." match,
     * but "12.505" does not.
     */
    Pattern decimalPattern = Pattern.compile("^[1-9][0-9]*\\.[0-9]?[0-9]?$");
    /**
     * Matches non-zero amounts below one with at most two decimals: "0.05" and "0.5" match, but
     * "0.00" does not.
     */
    Pattern smallDecimalPattern = Pattern.compile("^0\\.(0[1-9]|[1-9][0-9]?)$");

    Context context;

    public WalletTransferAddLayout(Context context) {
        this(context, null);
    }

    public WalletTransferAddLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
    }

    /**
     * Resets the fields the user types into, then re-requests the balance so the read-only balance
     * field is refreshed.
     */
    final void clearInputs() {
        alterMoneyInput.setText("");
        shopNoInput.setText("");
        shopFullNameInput.setText("");
        memoInput.setText("");
        pwd2Input.setText("");
        new WalletTransferAddTask(this).execute(new String[] { "Balance" });
    }

    protected void initViews() {

        // Inflating with attachToRoot set to true makes the inflated children children of this
        // layout, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.wallet_transfer_add_layout, this, true);

        loadingDialog = new LoadingDialog(context);

        currentCustomerNo = (EditText) findViewById(R.id.wallet_transfer_add_txtCurrentCustomerNO);
        currentCustomerNo.setText(ZkbrApplication.getCustomerNo());
        EditTextHelper.setEditableState(currentCustomerNo, true);

        currentCustomerFullName = (EditText) findViewById(R.id.wallet_transfer_add_txtCurrentCustomerFullName);
        currentCustomerFullName.setText(ZkbrApplication.getUserInfo("FullName"));
        EditTextHelper.setEditableState(currentCustomerFullName, true);

        balanceInput = (EditText) findViewById(R.id.wallet_transfer_add_txtBalance);
        EditTextHelper.setEditableState(balanceInput, true);

        alterMoneyInput = (EditText) findViewById(R.id.wallet_transfer_add_InMoney);
        shopNoInput = (EditText) findViewById(R.id.wallet_transfer_add_InShopNO);
        shopFullNameInput = (EditText) findViewById(R.id.wallet_transfer_add_InShopNOFullName);

        memoInput = (EditText) findViewById(R.id.wallet_transfer_add_memo);
        pwd2Input = (EditText) findViewById(R.id.wallet_transfer_add_pwd2);
        submitButton = (Button) findViewById(R.id.wallet_transfer_add_btnEdit);
        submitButton.setOnClickListener(new WalletTransferAddClickListener(this));

    }

    /**
     * With no spinner to fill, the flag only decides whether the balance is fetched; passing false
     * does nothing.
     */
    public void reload(boolean isSpinnerNecessary) {
        if (isSpinnerNecessary) {
            new WalletTransferAddTask(this).execute(new String[] { "Balance" });

        }
    }

    public String requestWalletInfo() {
        HashMap parameters = new HashMap();
        parameters.put("action", "getwallet");
        parameters.put("servicename", "WalletService");
        parameters.put("entityID", customerId);
        parameters.put("entityType", "customer");

        // The account type is fixed here, unlike the customer form, where it comes from a field.
        parameters.put("accounttype", "11");

        final ServerRequest sr = new ServerRequest();
        return sr.postMap(parameters, "");
    }


    /**
     * Sends wallettransapplyadd with the shop fields in place of a recipient customer and with no
     * account type. The balance is sent as the text the balance field shows.
     */
    public String requestTransfer() {

        HashMap parameters = new HashMap();
        parameters.put("action", "wallettransapplyadd");
        parameters.put("servicename", "WalletService");
        parameters.put("customerID", ZkbrApplication.getCustomerId());
        parameters.put("customerNO", ZkbrApplication.getCustomerNo());
        parameters.put("balance", balanceInput.getText().toString());
        parameters.put("alterMoney", alterMoneyInput.getText().toString());
        parameters.put("shopNO", shopNoInput.getText().toString());
        parameters.put("shopFullName", shopFullNameInput.getText().toString());
        parameters.put("memo", memoInput.getText().toString());
        // The password is lowercased before it goes to FileSeedStore.md5, so "Abc" and "abc"
        // produce the same value.
        parameters.put("pwd2", FileSeedStore.md5(pwd2Input.getText().toString().toLowerCase()));

        parameters.put("orgID", ZkbrApplication.getOrgId());

        final ServerRequest sr = new ServerRequest();
        return sr.postMap(parameters, "");
    }

}
