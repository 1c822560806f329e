/*
 * A form for a new customer relation: name, sex, birthday, QQ, phone, memo and a first chart
 * record, posted to the server under the current customer id. The birthday is picked in a
 * DatePickerDialog that onCreateDialog builds for id 1. That dialog's listener works with year,
 * month and day, which updateBirthdayView renders into the birthday field. The birthday touch, sex
 * group and add button each get a separate listener class holding this activity. submitRequest
 * validates and posts, returning either a message or the server response.
 */
package com.garbevia.phone.book;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddCustomerRelationActivity extends BaseActivity {
    // 性别
    String sex = "m";
    /**
     * The two codes that may be sent as "sex"; sex starts as "m", so the form posts that value
     * unless it is changed.
     */
    String[] sexValues = new String[]{"m", "f"};
    
    // 当前日期
    int year, month, day;
    
    // 视图
    private EditText fullNameInput;
    private RadioGroup sexGroup;
    RadioButton manButton, femaleButton;
    private EditText birthdayInput;
    private EditText qqInput;
    private EditText phoneInput;
    private EditText memoInput;
    private EditText chartRecordInput;    
    private Button addButton;
    
    // Data
    Context appContext;
    String fullName;
    String birthday;
    String qq;
    String phone;
    String memo;
    String chartRecord;
    String submitResponse;
    
    private ServerRequest service = new ServerRequest();

    /**
     * month follows Calendar's 0-based months, hence the plus one, and nothing is padded: year Y,
     * month 2, day 5 renders as "Y-3-5".
     */
    final void updateBirthdayView()
    {
    	birthdayInput.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day));
    }
    
    /**
     * This field initializer runs at construction, before initViews, and the listener keeps a
     * reference to this activity.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new AddCustomerRelationDateListener(this);
    
    /**
     * Reads all six inputs into fields, even when a check fails. The checks run in order: name,
     * birthday, phone, then chart record. The first empty one is returned, and QQ and memo may
     * stay empty.
     */
    private String validateInput()
    {
    	String msg = "ok";
    	
    	fullName = fullNameInput.getText().toString();
    	birthday = birthdayInput.getText().toString();
    	qq = qqInput.getText().toString();
    	phone = phoneInput.getText().toString();
    	memo = memoInput.getText().toString();
    	chartRecord = chartRecordInput.getText().toString();
    	
    	if(fullName == null || "".equals(fullName))
        {
	    	msg = "请填写客户姓名";
	    	return msg;
        }
    	if(birthday == null || "".equals(birthday))
    	{
    		msg = "请填写生日";
	    	return msg;
    	}
    	if(phone == null || "".equals(phone))
    	{
    		msg = "请填写联系电话";
	    	return msg;
    	}
    	
    	if(chartRecord == null || "".equals(chartRecord))
    	{
    		msg = "请填写交流记录";
	    	return msg;
    	}
    	
    	return msg;
    }
    
    /**
     * validateInput must run first, because it fills the fields posted below. The customer id
     * comes from ZkbrApplication at the moment of posting.
     */
    final String submitRequest()
    {
        // 验证数据
    	String msg = validateInput();
    	
    	if("ok" == msg)
    	{
    		// 调用API
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("servicename", "CustomerRelationService"));
			params.add(new BasicNameValuePair("action", "add"));
			params.add(new BasicNameValuePair("fullname", fullName));
			params.add(new BasicNameValuePair("sex", sex));
			params.add(new BasicNameValuePair("birthday", birthday));
			params.add(new BasicNameValuePair("qq", qq));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("memo", memo));
			params.add(new BasicNameValuePair("chartrecord", chartRecord));
			params.add(new BasicNameValuePair("customerid", ZkbrApplication.getCustomerId()));
			msg = service.post(params, "");
    	}
    	
    	return msg;
    }
    
    @Override
    protected void initViews()
    {
        setContentView(R.layout.add_customer_relation);
        appContext = getApplicationContext();
        
        fullNameInput = (EditText)findViewById(R.id.addCustomer_relation_txtFullname);
        birthdayInput = (EditText)findViewById(R.id.addCustomer_relation_txtBirthday);
        qqInput = (EditText)findViewById(R.id.addCustomer_relation_txtQQ);
        phoneInput = (EditText)findViewById(R.id.addCustomer_relation_txtPhone);
        memoInput = (EditText)findViewById(R.id.addCustomer_relation_txtMemo);
        chartRecordInput = (EditText)findViewById(R.id.addCustomer_relation_txtChartRecord);   
        sexGroup = (RadioGroup)findViewById(R.id.addCustomer_relation_rgSex);
        manButton = (RadioButton)findViewById(R.id.addCustomer_relation_rdoMan);
        femaleButton = (RadioButton)findViewById(R.id.addCustomer_relation_rdoFemale);
        addButton = (Button)findViewById(R.id.addCustomer_relation_btnAdd);
        
        birthdayInput.setOnTouchListener(new AddCustomerRelationTouchListener(this));
        sexGroup.setOnCheckedChangeListener(new AddCustomerRelationCheckListener(this));
        addButton.setOnClickListener(new AddCustomerRelationClickListener(this));
        
        // Seeds the current date, so the first date picker opens on the current date while the
        // birthday field stays empty until a date is picked.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }
    
    /**
     * Only id 1 builds a dialog, reading year, month and day as they stand at build time; any
     * other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	Dialog dialog = null;
    	
    	switch(id)
    	{
    	case 1:
    		dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
    		break;
    	}
    	
    	return dialog;
    }
}
