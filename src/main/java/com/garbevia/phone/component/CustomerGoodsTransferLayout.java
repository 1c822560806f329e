/*
 * Builds a form for moving money from the current customer's wallet of account type "12" to
 * another customer given by number and name. initViews fills in the sender's number and name and
 * hooks the submit button to a CustomerGoodsTransferClickListener created with this layout.
 * requestWallet and submitTransfer post parameter maps through ServerRequest and return raw reply
 * strings. clearForm and refresh(true) start a CustomerGoodsTransferTask with "Balance"; nothing
 * in this class writes balanceInput itself.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

public class CustomerGoodsTransferLayout extends RelativeLayout {
    private EditText accountNoInput = null;
    private EditText nameInput = null;
    EditText balanceInput = null;
    EditText amountInput = null;
    EditText recipientNoInput = null;
    private EditText recipientNameInput = null;
    private EditText memoInput = null;
    EditText pwdInput = null;
    private Button submitButton = null;

    /**
     * Package-private, so other classes in this package can reach it. Accepts positive whole
     * numbers with no leading zero, such as "7" or "120", but not "07".
     */
    Pattern integerPattern = Pattern.compile("^[1-9][0-9]*$");
    /**
     * Digits without a leading zero, a dot, then at most two digits: "3.5", "3.50" and "3." match,
     * while "3.505" does not.
     */
    Pattern decimalPattern = Pattern.compile("^[1-9][0-9]*\\.[0-9]?[0-9]?$");
    /**
     * Values under one with one or two decimals: "0.7", "0.07" and "0.70" match, while "0.00" and
     * "0." do not.
     */
    Pattern smallDecimalPattern = Pattern.compile("^0\\.(0[1-9]|[1-9][0-9]?)$");

    private ServerRequest apiClient = new ServerRequest();

    LoadingDialog loader = null;

    /**
     * Assigned by a field initializer, which runs before the constructor body, so it is ready when
     * initViews sets it on the button.
     */
    View.OnClickListener submitClickListener = new CustomerGoodsTransferClickListener(this);

    Context context;

    public CustomerGoodsTransferLayout(final Context context){
        this(context, null);
    }
    
    public CustomerGoodsTransferLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(this.context).inflate(R.layout.customergoodstransfer, this, true);
        
        this.accountNoInput = (EditText)findViewById(R.id.wallet_transfer_add_txtCustomerNO);
        this.accountNoInput.setText(ZkbrApplication.getCustomerNo());
        EditTextHelper.setEditableState(this.accountNoInput, true);
        
        this.nameInput = (EditText)findViewById(R.id.wallet_transfer_add_txtCustomerFullName);
        this.nameInput.setText(ZkbrApplication.getUserInfo("FullName"));
        EditTextHelper.setEditableState(this.nameInput, true);

        this.balanceInput = (EditText)findViewById(R.id.wallet_transfer_add_txtBalance);
        EditTextHelper.setEditableState(this.balanceInput, true);

        this.amountInput = (EditText)findViewById(R.id.wallet_transfer_add_InMoney);

        this.recipientNoInput = (EditText)findViewById(R.id.wallet_transfer_add_InCustomerNO);

        this.recipientNameInput = (EditText)findViewById(R.id.wallet_transfer_add_InCustomerFullName);

        this.memoInput = (EditText)findViewById(R.id.wallet_transfer_add_memo);
        
        this.pwdInput = (EditText)findViewById(R.id.wallet_transfer_add_pwd2);

        this.submitButton = (Button)findViewById(R.id.wallet_transfer_add_btnEdit);
        this.submitButton.setOnClickListener(this.submitClickListener);

        loader = new LoadingDialog(this.context);
    }

    /**
     * Returns the unparsed getwallet reply for the customer's account type "12".
     */
    final String requestWallet()
    {           
        HashMap<String, String> paramValuePairs=new HashMap<String, String>();
        paramValuePairs.put("action", "getwallet");
        paramValuePairs.put("servicename", "WalletService");
        paramValuePairs.put("entityID", ZkbrApplication.getCustomerId());
        paramValuePairs.put("entityType", "customer");
        paramValuePairs.put("accounttype", "12");

        return (new ServerRequest()).postMap(paramValuePairs, "");
    }
    
    /**
     * Sends the shown balance and amount text as-is, plus the recipient's number and name as
     * inCustomerNO and inCustomerFullName. Nothing is parsed or checked here.
     */
    final String submitTransfer()
    {
        HashMap<String, String> paramValuePairs=new HashMap<String, String>();
        paramValuePairs.put("action", "walletcustomergoodstransapplyadd");
        paramValuePairs.put("servicename", "WalletService");
        paramValuePairs.put("customerID", ZkbrApplication.getCustomerId());
        paramValuePairs.put("customerNO", ZkbrApplication.getCustomerNo());
        
        paramValuePairs.put("balance", this.balanceInput.getText().toString());
        paramValuePairs.put("alterMoney", this.amountInput.getText().toString());
        paramValuePairs.put("inCustomerNO", this.recipientNoInput.getText().toString());
        paramValuePairs.put("inCustomerFullName", this.recipientNameInput.getText().toString());
        paramValuePairs.put("memo", this.memoInput.getText().toString());
        // Lower-cased before FileSeedStore.md5, so "Pass" and "pass" send the same pwd2.
        paramValuePairs.put("pwd2", FileSeedStore.md5(this.pwdInput.getText().toString().toLowerCase()));
        paramValuePairs.put("orgID", ZkbrApplication.getOrgId());

        return apiClient.postMap(paramValuePairs, "");
    }
  
    /**
     * Blanks the amount, recipient, memo and password inputs, then requests "Balance" again. The
     * sender's number and name keep their values.
     */
    final void clearForm() {
        this.amountInput.setText("");
        this.recipientNoInput.setText("");
        this.recipientNameInput.setText("");
        this.memoInput.setText("");
        this.pwdInput.setText("");
        final CustomerGoodsTransferTask task = new CustomerGoodsTransferTask(this);
        task.execute("Balance");
    }

    public void refresh (final boolean pullToRefresh) {
        // No action when false.
        if( pullToRefresh ) {
            final CustomerGoodsTransferTask task = new CustomerGoodsTransferTask(this);
            task.execute("Balance");
        }
    }
}
