/*
 * Collects one free-text chart record for a customer relation and posts it to the server.
 * bindViews reads the relation id from the launching intent and wires the add button to a separate
 * listener class. submitRecord validates the text and then builds the request parameters. The
 * string it returns is either a validation message or whatever service.post returns.
 */
package com.garbevia.phone.book;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.garbevia.phone.R;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddChartRecordActivity extends Activity
{
    // Views
	private EditText contentText;
	private Button addButton;
	
	Context appContext;
    
	private String content;
	private long relationId;
	
	private ServerRequest service = new ServerRequest();

    private void bindViews()
    {     	
    	// The activity must be started with a "customerRelationId" extra; a null getExtras() here
    	// would throw before any view is bound.
    	relationId = getIntent().getExtras().getLong("customerRelationId");
    	
    	contentText = (EditText)findViewById(R.id.chart_record_add_txtContent);
    	addButton = (Button)findViewById(R.id.chart_record_add_btnAdd);
        addButton.setOnClickListener(new AddChartRecordClickListener(this));
    }
    
    private String validateInput()
    {
    	String msg = "ok";
    	
    	// Caching the text in content is what lets submitRecord post it after validation, so
    	// validateInput must run first.
    	content = contentText.getText().toString();
    	
    	if(content == null || "".equals(content))
        {
	    	msg = "请填写交流记录";
	    	return msg;
        }
    	
    	return msg;
    }
    
    /**
     * The request is built only on the "ok" result, and an empty text returns the prompt unsent;
     * the relation id is sent as its decimal string, and the empty second argument is passed to
     * post unchanged.
     */
    final String submitRecord()
    {
        // 验证数据
    	String msg = validateInput();
    	
    	if("ok" == msg)
    	{
    		// 调用API
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("servicename", "CustomerRelationService"));
			params.add(new BasicNameValuePair("action", "addrecord"));
			params.add(new BasicNameValuePair("content", content));
			params.add(new BasicNameValuePair("customerrelationid", String.valueOf(relationId)));
			
			msg = service.post(params, "");
    	}
    	
    	return msg;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // The layout has to be set before bindViews, or findViewById cannot find the views.
        setContentView(R.layout.chart_record_add);
        
        appContext = getApplicationContext();
        
        bindViews();
    }
}
