/*
 * A reply form for a message. initViews reuses the send-message layout and relabels its fields and
 * button, with clicks on the submit button handled by ReplyClickListener. onResume takes the
 * message id and title from the activity extras and pre-fills the title. validateInput reports the
 * first problem to show, and sendReply posts the current field values together with the stored
 * message id.
 */
package com.garbevia.phone;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;

/**
 * 消息回复Activity
 *
 */
public class ReplyMessageActivity extends BaseActivity{
    
    Context activityContext;
    LoadingDialog loadingComponent;
    private TextView titleLabel = null;
    private EditText titleEdit = null;
    private TextView contentLabel = null;
    private EditText contentEdit = null;
    private Button submitButton = null;
    private String customerId = ZkbrApplication.getCustomerId();    
    private String messageId = null;
    /**
     * Held here for the task that sends the reply.
     */
    ReplySendTask replyTask = null;
    
    private Button backButton = null;
    private View.OnClickListener submitListener = new ReplyClickListener(this);
    
    /**
     * 准备回复消息参数
     */
    final String sendReply() 
    {        
        // Field values are read at call time, so this must run after initViews; messageId comes
        // from onResume.
        HashMap requestMap = new HashMap();
        requestMap.put("action", "replymsg");
        requestMap.put("servicename", "MessageService");
        requestMap.put("customerid", customerId);
        requestMap.put("orgid", ZkbrApplication.getOrgId());
        requestMap.put("messageid", messageId);
        requestMap.put("title",titleEdit.getText().toString());
        requestMap.put("content", this.contentEdit.getText().toString());
        return new ServerRequest().postMap(requestMap, "");
    }

    @Override
    protected void initViews()
    {
        this.setContentView(R.layout.sendmessage);
        activityContext = this;
        loadingComponent = new LoadingDialog(activityContext);//loading状态对话框        
        titleLabel = (TextView)findViewById(R.id.sendmessage_title_textView);
        titleLabel.setText("留言标题");
        titleEdit = (EditText)findViewById(R.id.sendmessage_title_edit);
        contentLabel = (TextView)findViewById(R.id.sendmessage_content_textview);
        contentLabel.setText("留言内容");
        contentEdit = (EditText)findViewById(R.id.sendmessage_content_edit);
        submitButton=(Button)findViewById(R.id.sendmessage_submit);
        submitButton.setText("回复");        
        backButton = (Button)findViewById(R.id.btnBack);
        submitButton.setOnClickListener(this.submitListener);
    }
    
    /**
     * Returns "ok" when both fields have text; otherwise an error text. If both are empty the
     * content message wins, since it is checked last.
     */
    public String validateInput()
    {
        String message="ok";
        if(this.titleEdit.getText().toString().equals("")||this.titleEdit.getText().toString()==null){
            message="标题不能为空";
        }
        if(this.contentEdit.getText().toString().equals("")||this.contentEdit.getText().toString()==null){
            message="内容不能为空";
        }    
        return message;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The page title is set on every resume, after the base class resume.
        super.openPage("回复留言");
        Bundle bundle = this.getActivityExtras();
        if (null != bundle)
        {         
         this.messageId = bundle.getString("messageid");

         this.titleEdit.setText(bundle.getString("title"));
        }     
    }
}
