/*
 * Screen that asks for the second password before it can be changed; its layout reuses the
 * password2edit view ids, and Password3ClickListener is attached to the submit button.
 * validateInput copies the lower-cased entry into oldPassword, and requestValidation then sends it
 * with action validatepassword2, so validation has to run first.
 */
package com.garbevia.phone;

import android.widget.Button;
import android.widget.EditText;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;

/**
 * 输入Password3
 */
public class Password3EditActivity extends BaseActivity {
	private Button submitButton;

	private EditText oldPasswordEdit;
	private String oldPassword;

	private String customerId = ZkbrApplication.getCustomerId();
	/**
	 * Holds the customer number from ZkbrApplication, read once at construction; validateInput
	 * rejects an entry equal to it.
	 */
	private String payPassword = ZkbrApplication.getCustomerNo();

	LoadingDialog loadingDialog = null;

	/**
	 * 创建修改Password3窗口
	 */
	private void initForm() {
		loadingDialog = new LoadingDialog(this);

		oldPasswordEdit = (EditText) findViewById(R.id.password2edit_txtOldPassword);

		// 提交按钮
		submitButton = (Button) findViewById(R.id.password2edit_btnEdit);
		submitButton.setOnClickListener(new Password3ClickListener(this));
	}
	
	/**
	 * 验证输入
	 * @return 返回ok代表验证通过，否则返回错误信息
	 */
	final String validateInput() {
		oldPassword = oldPasswordEdit.getText().toString().toLowerCase();
		if (oldPassword == null || "".equals(oldPassword))
			return "请输入支付密码";
		// Both sides are lower-cased, so with customer number "AB123" an entry of "ab123" is
		// rejected with the message asking to change the pay password first.
		if (payPassword.toLowerCase().equals(oldPassword))
			return "请先修改支付密码";
		return "ok";
	}
	
	/**
	 * 清空当前文本框内容
	 */
	final void clearInput() {
		oldPasswordEdit.setText("");
	}

	final String requestValidation() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("servicename", "PasswordService");
		parameters.put("action", "validatepassword2");
		parameters.put("customerid", customerId);
		parameters.put("oldpassword", oldPassword);

		return new ServerRequest().postMap(parameters, "");
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.password3_edit);

		initForm();
	}

}
