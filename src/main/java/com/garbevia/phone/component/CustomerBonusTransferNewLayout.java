/*
 * Builds the form for moving bonus wallet money to a shop, with a computed tax line. The
 * constructor inflates the layout and fills in the current customer's number and name. It also
 * attaches a TextWatcher to the amount field and a click listener to the submit button; both are
 * given this layout and reach back into its package-private fields and methods. requestWallet,
 * requestTaxRate and submitTransfer each build a parameter map and return the raw reply string
 * from ServerRequest.postMap, so parsing is left to the callers. refresh(true) and clearForm start
 * a TransferNewTask with the keys to load, and updateTaxMoney turns the typed amount and taxRate
 * into the tax field.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.EditTextHelper;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;
import java.util.regex.Pattern;

public class CustomerBonusTransferNewLayout extends RelativeLayout {
    private EditText currentCustomerNoInput = null;
    private EditText currentCustomerNameInput = null;
    EditText balanceInput = null;
    EditText taxMoneyInput = null;
    EditText transferAmountInput = null;
    EditText shopNoInput = null;
    private EditText shopNameInput = null;
    private EditText memoInput = null;
    EditText pwdInput = null;
    private Button submitButton = null;

    /**
     * Read once, when the layout is built. requestWallet sends this captured id, while
     * submitTransfer asks ZkbrApplication again at send time, so the two can differ if the
     * application's customer id changes in between.
     */
    private String customerId = ZkbrApplication.getCustomerId();

    /**
     * The three patterns are package-private, reachable by the listener and task classes in this
     * package. This one accepts positive whole numbers without a leading zero, e.g. "25" but not
     * "025" or "0".
     */
    Pattern integerPattern = Pattern.compile("^[1-9][0-9]*$");
    /**
     * Accepts a non-zero integer part, a dot and at most two digits. "12.5" and "12.50" match, and
     * so does "12." because both fraction digits are optional; "12.345" does not.
     */
    Pattern decimalPattern = Pattern.compile("^[1-9][0-9]*\\.[0-9]?[0-9]?$");
    /**
     * Covers amounts below one with one or two decimals: "0.5", "0.05" and "0.50" match, while
     * "0.0", "0.00" and "0." do not.
     */
    Pattern smallDecimalPattern = Pattern.compile("^0\\.(0[1-9]|[1-9][0-9]?)$");

    private ServerRequest apiClient = new ServerRequest();

    LoadingDialog loader = null;
    /**
     * Stays 0.0 until something outside this class assigns it; while it is 0.0, updateTaxMoney
     * yields a tax of zero for any amount.
     */
    double taxRate = 0.0;
    /**
     * Created by a field initializer, which runs before the constructor body, so it already exists
     * when initViews attaches it.
     */
    TextWatcher amountWatcher = new AmountTextWatcher(this);

    Context context;

    public CustomerBonusTransferNewLayout(final Context context){
        this(context, null);
    }
    
    public CustomerBonusTransferNewLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // Attaches the inflated children to this layout so the findViewById calls below can find
        // them; every lookup must come after this line.
        LayoutInflater.from(this.context).inflate(R.layout.customer_bonus_transfer_new, this, true);
        
        loader = new LoadingDialog(this.context);
        this.currentCustomerNoInput = (EditText)findViewById(R.id.wallet_transfer_add_txtCurrentCustomerNO);
        this.currentCustomerNoInput.setText(ZkbrApplication.getCustomerNo());
        EditTextHelper.setEditableState(this.currentCustomerNoInput, true);
        
        this.currentCustomerNameInput = (EditText)findViewById(R.id.wallet_transfer_add_txtCurrentCustomerFullName);
        this.currentCustomerNameInput.setText(ZkbrApplication.getUserInfo("FullName"));
        EditTextHelper.setEditableState(this.currentCustomerNameInput, true);

        this.balanceInput = (EditText)findViewById(R.id.wallet_transfer_add_txtBalance);
        EditTextHelper.setEditableState(this.balanceInput, true);

        this.taxMoneyInput = (EditText)findViewById(R.id.wallet_transfer_add_TaxMoney);
        EditTextHelper.setEditableState(this.taxMoneyInput, true);

        this.transferAmountInput = (EditText)findViewById(R.id.wallet_transfer_add_InMoney);
        // Every edit to the amount is reported to amountWatcher, including the setText("") in
        // clearForm.
        this.transferAmountInput.addTextChangedListener(this.amountWatcher);

        this.shopNoInput = (EditText)findViewById(R.id.wallet_transfer_add_InShopNO);

        this.shopNameInput = (EditText)findViewById(R.id.wallet_transfer_add_InShopNOFullName);
        
        this.memoInput = (EditText)findViewById(R.id.wallet_transfer_add_memo);

        this.pwdInput = (EditText)findViewById(R.id.wallet_transfer_add_pwd2);

        this.submitButton = (Button)findViewById(R.id.wallet_transfer_add_btnEdit);
        this.submitButton.setOnClickListener(new TransferNewClickListener(this));
    }

    /**
     * Returns the raw server reply for the wallet of the captured customerId with account type
     * "10". It posts through a fresh ServerRequest rather than the apiClient field.
     */
    final String requestWallet ()
    {           
        // Building Parameters
        HashMap<String, String> paramValuePairs=new HashMap<String, String>();
        paramValuePairs.put("action", "getwallet");
        paramValuePairs.put("servicename", "WalletService");
        paramValuePairs.put("entityID", this.customerId);
        paramValuePairs.put("entityType", "customer");
        paramValuePairs.put("accounttype", "10");
        
        ServerRequest apiClient = new ServerRequest();
        return apiClient.postMap(paramValuePairs, "");
    }
    
    final String submitTransfer ()
    {
        //  Building Parameters
    	HashMap<String, String> paramValuePairs=new HashMap<String, String>();
    	paramValuePairs.put("action", "wallettransapplyaddnew");
    	paramValuePairs.put("servicename", "WalletService");
        paramValuePairs.put("customerID", ZkbrApplication.getCustomerId());
        paramValuePairs.put("customerNO", ZkbrApplication.getCustomerNo());
        
        // Balance and amount are sent as the text currently shown, with no parsing or checks here.
        paramValuePairs.put("balance", this.balanceInput.getText().toString());
        paramValuePairs.put("alterMoney", this.transferAmountInput.getText().toString());
        paramValuePairs.put("shopNO", this.shopNoInput.getText().toString());
        paramValuePairs.put("shopFullName", this.shopNameInput.getText().toString());
        paramValuePairs.put("memo", this.memoInput.getText().toString());

        // The password is lower-cased before FileSeedStore.md5, so "Abc1" and "abc1" produce the
        // same pwd2 value.
        paramValuePairs.put("pwd2", FileSeedStore.md5(this.pwdInput.getText().toString().toLowerCase()));
        paramValuePairs.put("orgID", ZkbrApplication.getOrgId());

        return apiClient.postMap(paramValuePairs, "");
    }

    final void clearForm() {
        // Clearing the amount notifies amountWatcher. taxMoneyInput is blanked on the next line,
        // so it ends up empty rather than the "0" that updateTaxMoney writes for an empty amount.
        this.transferAmountInput.setText("");
        this.taxMoneyInput.setText("");
        this.shopNoInput.setText("");
        this.shopNameInput.setText("");
        this.memoInput.setText("");
        this.pwdInput.setText("");
        
        // Only "Balance" is requested, so taxRate keeps its previous value; refresh(true) also
        // asks for "TransferTaxRate".
        new TransferNewTask(this).execute(new String[] { "Balance" });
    }
  
    final void updateTaxMoney() {
        // Empty text shows "0". Otherwise the amount is multiplied by taxRate: "200" at 0.03 gives
        // 6.0 before FormatUtils.formatMoney. Text that parseDouble cannot read, such as ".",
        // throws NumberFormatException, which this method does not catch.
        if( this.transferAmountInput.getText().toString().length() > 0 ) {
            final double taxMoney = (Double.parseDouble(this.transferAmountInput.getText().toString()) * this.taxRate);
            taxMoneyInput.setText(FormatUtils.formatMoney(taxMoney));
        }
        else {
            taxMoneyInput.setText("0");
        }
    }

    /**
     * Posts a gettaxrate request for the "transfer" transaction type and returns the reply
     * unparsed.
     */
    public String requestTaxRate ()
    {
        // Building Parameters
        HashMap<String, String> paramValuePairs=new HashMap<String, String>();
        paramValuePairs.put("action", "gettaxrate");
        paramValuePairs.put("servicename", "WalletService");
        paramValuePairs.put("TransType", "transfer");
        
        ServerRequest apiClient = new ServerRequest();
        String response = apiClient.postMap(paramValuePairs, "");

        return response;
    }

    public void refresh (final boolean pullToRefresh) {
        // A false argument does nothing.
        if( pullToRefresh ) {
            final TransferNewTask task = new TransferNewTask(this);
            task.execute(new String[]{"Balance", "TransferTaxRate"});
        }
    }
}
