/*
 * Lets a customer write a message with a title and a body and sends it to MessageService with
 * action "add". The click listener is given this activity. validateInput returns "ok" or a prompt
 * text, submitMessage posts both fields with the customer and org ids and returns the reply, and
 * clearInputs empties both boxes.
 */
package com.garbevia.phone;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;

public class SendMessageActivity extends BaseActivity {
	Context activityContext;
	private TextView titleView = null;
	private EditText titleEdit = null;
	
	private TextView contentView = null;
	private EditText contentEdit = null;
	
	private Button submitButton = null;
	
	/**
	 * Read once, when the activity object is built, so a later change to the customer id in
	 * ZkbrApplication is not seen by this instance.
	 */
	private String customerId =  ZkbrApplication.getCustomerId();
	LoadingDialog loadingDialog;
	SendMessageTask submitTask = null;
	
	/**
	 * Built in a field initializer with this activity passed in, and attached to the submit button
	 * in initViews.
	 */
	private View.OnClickListener submitListener = new SendMessageClickListener(this);
	
	final void clearInputs(){
		this.titleEdit.setText("");		
		this.contentEdit.setText("");
	}
	
	/**
	 * Reads both boxes at the moment it is called and returns postMap's result string unchanged.
	 */
	final String submitMessage(){
		HashMap jsonParams=new HashMap();
		jsonParams.put("action", "add");
		jsonParams.put("servicename", "MessageService");
		jsonParams.put("customerid", customerId);
		jsonParams.put("orgid", ZkbrApplication.getOrgId());
		jsonParams.put("title", this.titleEdit.getText().toString());
		jsonParams.put("content", this.contentEdit.getText().toString());
		
		ServerRequest req = new ServerRequest();
		return req.postMap(jsonParams, "");
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.sendmessage);
		activityContext = this;
		loadingDialog= new LoadingDialog(activityContext);
		this.titleView = (TextView)findViewById(R.id.sendmessage_title_textView);
		titleView.setText("主题");
		this.titleEdit = (EditText)findViewById(R.id.sendmessage_title_edit);
		
		this.contentView = (TextView)findViewById(R.id.sendmessage_content_textview);
		contentView.setText("邮件内容");
		this.contentEdit = (EditText)findViewById(R.id.sendmessage_content_edit);
		
		this.submitButton = (Button)findViewById(R.id.sendmessage_submit);
		submitButton.setText("发送");
		this.submitButton.setOnClickListener(submitListener);
	}
	
	/**
	 * Both checks always run. When both boxes are empty, the content prompt overwrites the title
	 * prompt and is the one returned. Only an exactly empty string fails a check, so text made
	 * only of spaces passes.
	 */
	public String validateInput(){
		String result = "ok";
		if(this.titleEdit.getText().toString().equals("") || this.titleEdit.getText().toString() == null){
			result = "标题不能为空";
		} 
		if(this.contentEdit.getText().toString().equals("") || this.contentEdit.getText().toString() == null){
			result =  "内容不能为空";						
		}
		return result;
	}
	
		
	

}
