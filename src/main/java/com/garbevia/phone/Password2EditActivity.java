/*
 * Screen for changing the second password. initViews inflates the layout, and initForm binds the
 * three entry fields and attaches Password2ClickListener to the submit button. validateInput,
 * clearInputs and submitUpdatePassword are package-level, so other classes in the package can call
 * them. validateInput must run before submitUpdatePassword, because it is the step that copies the
 * typed text into the fields the request sends.
 */
package com.garbevia.phone;

import android.widget.Button;
import android.widget.EditText;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;

// 修改Password2
public class Password2EditActivity extends BaseActivity {

	private Button submitButton;

	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;

	/**
	 * Lower-cased copies of the inputs, filled only by validateInput; submitUpdatePassword sends
	 * whatever the last validation stored.
	 */
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;

	/**
	 * Read once when the activity instance is constructed, so a later change of the application's
	 * customer id is not picked up by this screen.
	 */
	private String customerId = ZkbrApplication.getCustomerId();

	LoadingDialog loadingDialog = null;

	/**
	 * 创建修改Password2窗口
	 */
	private void initForm() {
		loadingDialog = new LoadingDialog(this);

		oldPasswordEdit = (EditText) findViewById(R.id.password2edit_txtOldPassword);
		newPasswordEdit = (EditText) findViewById(R.id.password2edit_txtNewPassword);
		confirmPasswordEdit = (EditText) findViewById(R.id.password2edit_txtConfirmPassword);

		// 提交按钮
		submitButton = (Button) findViewById(R.id.password2edit_btnEdit);
		submitButton.setOnClickListener(new Password2ClickListener(this));
	}

	/**
	 * 验证输入
	 * 
	 * @return 返回ok代表验证通过，否则返回错误信息
	 */
	final String validateInput() {
		// Text is lower-cased before any check, so "Abc123" and "abc123" count as the same
		// password, and the lower-case form is what gets sent.
		oldPassword = oldPasswordEdit.getText().toString().toLowerCase();
		newPassword = newPasswordEdit.getText().toString().toLowerCase();
		confirmPassword = confirmPasswordEdit.getText().toString().toLowerCase();

		if (oldPassword == null || "".equals(oldPassword))
			return "请输入原始密码";
		if (newPassword == null || "".equals(newPassword))
			return "请输入新密码";
		// Only letters and digits, 6 to 24 of them: "abc12" fails on length, "abc-123" fails on
		// the dash, and "abc123" passes.
		if (!newPassword.matches("^[A-Za-z0-9]{6,24}$"))
			return "请输入6~24位之间字母或数字";
		if (confirmPassword == null || "".equals(confirmPassword))
			return "请再次确认密码";
		// Checks run in order and the first failing message is returned, so a mismatch is reported
		// only once both entries are filled and the new one has the right form.
		if (!newPassword.equals(confirmPassword))
			return "两次密码输入不一致";
		return "ok";
	}

	/**
	 * 清空文本框
	 */
	final void clearInputs() {
		oldPasswordEdit.setText("");
		newPasswordEdit.setText("");
		confirmPasswordEdit.setText("");
	}

	/**
	 * 提交修改返回json字段
	 * 
	 * @return json
	 */
	final String submitUpdatePassword() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("servicename", "PasswordService");
		parameters.put("action", "updatepassword2");
		parameters.put("customerid", customerId);
		parameters.put("oldpassword", oldPassword);
		parameters.put("newpassword", newPassword);

		// The raw reply text from postMap is returned unparsed, for the caller to interpret.
		return new ServerRequest().postMap(parameters, "");
	}

	@Override
	protected void initViews() {
		// setContentView must come before initForm, because its findViewById lookups need the
		// inflated layout.
		setContentView(R.layout.password2_edit);

		initForm();
	}

}
