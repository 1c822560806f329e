/*
 * Changes the customer's first password. initViews binds three inputs and a submit button whose
 * clicks go to Password1ClickListener. submitPasswordChange runs validateInput and, only when it
 * returns "ok", posts the old and new passwords to the password service. Either the server
 * response or the validation message is returned as the same kind of string. clearInputs empties
 * all three fields.
 */
package com.garbevia.phone;

import android.widget.Button;
import android.widget.EditText;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码一修改
 *
 */
public class Password1EditActivity extends BaseActivity {
	
	/**
	 * 原始密码
	 */
	private EditText oldPasswordEdit;
	
	/**
	 * 新密码
	 */
	EditText newPasswordEdit;
	
	/**
	 * 确认密码
	 */
	private EditText confirmPasswordEdit;
	
	/**
	 * 确定按钮
	 */
	private Button submitButton;
	
	/**
	 * 原密码
	 */
	private String oldPassword;
	
	/**
	 * 新密码
	 */
	private String newPassword;
	
	/**
	 * 确认密码
	 */
	private String confirmPassword;
	
	/**
	 * api client
	 */
	private ServerRequest apiClient = new ServerRequest();
	
	/**
	 * 获取客户id
	 */
	private String customerId = ZkbrApplication.getCustomerId();
	
	LoadingDialog progressDialog = null;
	
	/**
	 * 原密码异步提交服务端更新任务
	 */
	Password1EditTask passwordTask = null;
	
	
	
	/**
	 * 输入验证
	 */
	final String validateInput() {
		
		// All three inputs are lowercased before checking and sending, so "Abc123" and "abc123"
		// are treated as the same password.
		oldPassword = oldPasswordEdit.getText().toString().toLowerCase();
		newPassword = newPasswordEdit.getText().toString().toLowerCase();
		confirmPassword = confirmPasswordEdit.getText().toString().toLowerCase();
		// Stays "ok" only if no check below fails. The checks run in order, and the first failure
		// decides the message.
		String valid = "ok";
		
		if(oldPassword == null || "".equals(oldPassword)) {
			valid = "请输入原始密码";
		}
		else if(newPassword == null || "".equals(newPassword)) {
			valid = "请输入新密码";
		}
		else if(!newPassword.matches("^[A-Za-z0-9]{6,24}$")) {
			valid = "请输入6~24位之间字母或数字";
		}
		else if(newPassword.equalsIgnoreCase("111111")) {
	        valid = "请重新设置密码";
	    }
		
		else if(confirmPassword == null || "".equals(confirmPassword)) {
			valid = "请再次确认密码";
		}
		else if(!newPassword.equals(confirmPassword)) {
			valid = "两次密码输入不一致";
		}
		
		return valid;
	}
	
	/**
	 * 更新密码
	 */
	final String submitPasswordChange() {
		
		String valid = validateInput();
		String result = "";
		// Nothing is sent unless validation passed. Otherwise the message itself is returned in
		// place of a response.
		if("ok".equals(valid)) {
			
			Map<String,String> fields = new HashMap<String,String>();
			fields.put("servicename", "PasswordService");
		    fields.put("action", "updatepassword1");
		    fields.put("customerid",customerId);
		    
		    // Sends the lowercased values stored by validateInput, which must run first.
		    fields.put("oldpassword", oldPassword);
		    fields.put("newpassword", newPassword);
		    result = apiClient.postMap(fields, "");
		}
		else {
			result = valid;
		}
		
		return result;
	}
	
	/**
	 * 清空输入框
	 */
    final void clearInputs() {
		
		oldPasswordEdit.setText("");
		newPasswordEdit.setText("");
		confirmPasswordEdit.setText("");
	}
	
	
	@Override
	protected void initViews() {
		
		setContentView(R.layout.password1_edit);
		progressDialog = new LoadingDialog(this);
		oldPasswordEdit = (EditText)findViewById(R.id.password1edit_txtOldPassword);
		newPasswordEdit = (EditText)findViewById(R.id.password1edit_txtNewPassword);
		confirmPasswordEdit = (EditText)findViewById(R.id.password1edit_txtConfirmPassword);
		submitButton = (Button)findViewById(R.id.password1edit_btnEdit);
		// The click listener is built with this activity.
		submitButton.setOnClickListener(new Password1ClickListener(this));
	}
}
