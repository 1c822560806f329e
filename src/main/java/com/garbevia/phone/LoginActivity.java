/*
 * Collects a customer number and password and submits them, together with a license key and a mac
 * field, to LoginService through LoginTask. initViews prefills the username and a saved password
 * value from ZkbrApplication and attaches LoginSubmitListener and LoginTrialListener. attemptLogin
 * rejects empty fields before starting the task, and buildLoginRequest decides what goes into the
 * password field. The activity finishes itself on onUserLeaveHint.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LicenseDialog;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {
    Button loginButton;
    private AutoCompleteTextView usernameInput;
    private EditText passwordInput;
    FrameLayout progressLayout;
    /**
     * Holds either the value read from ZkbrApplication or an MD5 computed in buildLoginRequest.
     */
    String savedPassword;
    LicenseDialog progressDialog;
    String licenseKey;
    String macAddress;
    private ViewGroup rootLayout;
    private TextView trialView;
    View contactLayout;

    public LoginActivity() {
        loginButton = null;
        usernameInput = null;
        passwordInput = null;
        progressLayout = null;
        savedPassword = null;
        progressDialog = null;
        licenseKey = null;
        macAddress = null;
        contactLayout = null;
    }

    final void attemptLogin() {
        // An empty field shows the login button again and hides progressLayout so the user can
        // retry without restarting.
        if (usernameInput.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(context, "\u8BF7\u8F93\u5165\u7528\u6237\u540D\u3002", Toast.LENGTH_SHORT).show();
            loginButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);
            return;
        }
        if (passwordInput.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(context, "\u8BF7\u8F93\u5165\u5BC6\u7801\u3002", Toast.LENGTH_SHORT).show();
            loginButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);
        } else {
            (new LoginTask(this)).execute(new Void[0]);
        }
    }

    final String buildLoginRequest() {
        HashMap hashmap = new HashMap();
        hashmap.put("servicename", "LoginService");
        hashmap.put("action", "checkclogin");
        hashmap.put("customerno", usernameInput.getText().toString());
        // With no saved value, the typed text is lowercased and hashed. If the saved value differs
        // from the typed text, ignoring case, the typed text is rehashed. If the two match, the
        // saved value is sent unchanged. For example, a saved "abc" with "ABC" typed sends "abc",
        // while "Secret" typed sends md5("secret").
        if ("".equalsIgnoreCase(savedPassword) || savedPassword == null) {
            savedPassword = FileSeedStore.md5(passwordInput.getText().toString().toLowerCase());
        } else if (!savedPassword.equalsIgnoreCase(passwordInput.getText().toString())) {
            savedPassword = FileSeedStore.md5(passwordInput.getText().toString()
                    .toLowerCase());
        }
        hashmap.put("password", savedPassword);
        hashmap.put("licensekey", licenseKey);
        hashmap.put("mac", macAddress);
        return (new ServerRequest()).sendPlain(hashmap, "");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.login);
        rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        trialView = (TextView) findViewById(R.id.trialView);
        // Html.fromHtml turns the markup into underlined red text for display.
        trialView.setText(Html
                .fromHtml("<u><font color=\"#FF0000\">\u70B9\u51FB\u6B64\u5904\u83B7\u53D6\u8BD5\u7528\u9080\u8BF7\u7801</font></u>"));
        contactLayout = findViewById(R.id.contact_layout);
        contactLayout.setOnClickListener(new LoginTrialListener(this));
        usernameInput = (AutoCompleteTextView) findViewById(R.id.edit_username);
        passwordInput = (EditText) findViewById(R.id.edit_password);
        loginButton = (Button) findViewById(R.id.login);
        if (!ZkbrApplication.getCustomerNo().equals("") && ZkbrApplication.getCustomerNo() != null) {
            usernameInput.setText(ZkbrApplication.getCustomerNo());
        }
        if (!ZkbrApplication.getPassword().equals("") && ZkbrApplication.getPassword() != null) {
            savedPassword = ZkbrApplication.getPassword();
        }
        licenseKey = ZkbrApplication.getLicenseKey();
        loginButton.setOnClickListener(new LoginSubmitListener(this));
        progressLayout = (FrameLayout) findViewById(R.id.progressLayout);
        progressLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // context is set before initViews, which uses it for the toasts in attemptLogin.
        context = this;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Called with this activity on each pause, paired with the call at resume.
        com.umeng.a.a_2.a(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        com.umeng.a.a_2.b(this);
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        // onUserLeaveHint fires when the user moves away by choice, such as pressing Home, so this
        // screen finishes rather than staying in the back stack.
        finish();
    }

}
