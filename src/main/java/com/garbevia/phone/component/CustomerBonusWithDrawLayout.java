/*
 * Builds the withdrawal form for the current customer's wallet of account type "11". It fills in
 * the customer's number and name and hooks the submit button to a WithDrawClickListener that
 * receives this layout. requestWallet and submitWithdraw each post a parameter map through
 * ServerRequest and return the raw reply string for callers to parse. clearForm and refresh(true)
 * start a WithDrawTask with "Balance" as the key; nothing in this class writes balanceInput
 * itself.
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

public class CustomerBonusWithDrawLayout extends RelativeLayout {
    private EditText accountNoInput = null;
    private EditText nameInput = null;
    EditText balanceInput = null;
    private EditText memoInput = null;
    EditText pwdInput = null;
    private Button submitButton = null;

    private ServerRequest apiClient = new ServerRequest();

    /**
     * Package-private, like balanceInput and pwdInput, so the listener and task that receive this
     * layout can reach them.
     */
    LoadingDialog loader = null;

    Context context;

    public CustomerBonusWithDrawLayout(final Context context){
        this(context, null);
    }
    
    public CustomerBonusWithDrawLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // The children must be attached here before the findViewById lookups below can find them.
        LayoutInflater.from(this.context).inflate(R.layout.wallet_withdraw_add_layout, this, true);
        
        loader = new LoadingDialog(this.context);

        this.accountNoInput = (EditText)findViewById(R.id.wallet_withdraw_add_txtCurrentCustomerNO);
        this.accountNoInput.setText(ZkbrApplication.getCustomerNo());
        EditTextHelper.setEditableState(this.accountNoInput, true);
        
        this.nameInput = (EditText)findViewById(R.id.wallet_withdraw_add_txtCurrentCustomerFullName);
        this.nameInput.setText(ZkbrApplication.getUserInfo("FullName"));
        EditTextHelper.setEditableState(this.nameInput, true);

        this.balanceInput = (EditText)findViewById(R.id.wallet_withdraw_add_txtBalance);
        EditTextHelper.setEditableState(this.balanceInput, true);

        this.memoInput = (EditText)findViewById(R.id.wallet_withdraw_add_memo);
        this.pwdInput = (EditText)findViewById(R.id.wallet_withdraw_add_pwd2);
        
        this.submitButton = (Button)findViewById(R.id.wallet_withdraw_add_btnEdit);
        this.submitButton.setOnClickListener(new WithDrawClickListener(this));
    }

    /**
     * Makes the same getwallet request as the transfer screens, but for account type "11", and
     * returns the unparsed reply.
     */
    final String requestWallet () {
        HashMap<String, String> paramValuePairs = new HashMap<String, String>();

        paramValuePairs.put("action", "getwallet");
        paramValuePairs.put("servicename", "WalletService");
        paramValuePairs.put("entityID", ZkbrApplication.getCustomerId());
        paramValuePairs.put("entityType", "customer");
        paramValuePairs.put("accounttype", "11");

        return (new ServerRequest()).postMap(paramValuePairs, "");
    }

    /**
     * Sends only the memo, the password value and the customer and organisation identifiers; the
     * balance field's text is not part of this request.
     */
    final String submitWithdraw ()
    {           
        HashMap<String, String> paramValuePairs = new HashMap<String, String>();

        paramValuePairs.put("action", "walletwithdrawadd");
        paramValuePairs.put("servicename", "WalletService");
        paramValuePairs.put("memo", this.memoInput.getText().toString());
        paramValuePairs.put("orgID", ZkbrApplication.getOrgId());
        paramValuePairs.put("currentCustomerNO", ZkbrApplication.getCustomerNo());
        paramValuePairs.put("currentCustomerID", ZkbrApplication.getCustomerId());
        // Lower-casing first means the letter case the user types does not change pwd2.
        paramValuePairs.put("pwd2", FileSeedStore.md5(this.pwdInput.getText().toString().toLowerCase()));

        return this.apiClient.postMap(paramValuePairs, "");
    }

    /**
     * Clears only the two editable fields, then asks WithDrawTask for "Balance" again.
     */
    final void clearForm() {
        this.memoInput.setText("");
        this.pwdInput.setText("");
        
        final WithDrawTask task = new WithDrawTask(this);
        task.execute(new String[] { "Balance" });
  
    }

    public void refresh (final boolean pullToRefresh) {
        // Does nothing when pullToRefresh is false.
        if( pullToRefresh ) {
            final WithDrawTask task = new WithDrawTask(this);
            task.execute(new String[] { "Balance" });
        }
    }
}
