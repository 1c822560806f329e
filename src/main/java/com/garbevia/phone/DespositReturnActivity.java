/*
 * Shows the outcome of a payment that returns to the app through a URI. initViews sets the
 * "payback" extra to "1" on the FrameActivityGroup and reads the scheme and the payResult query
 * parameter from the intent data. It then maps them to one message line. The OK button's listener
 * is a separate class that is given this activity.
 */
package com.garbevia.phone;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

//处理通过arnm协议返回的支付结果
public class DespositReturnActivity extends BaseActivity {
	private Context activityContext;
	
	private TextView msgText = null;
	private Button okButton = null;
	private com.garbevia.phone.component.LoadingDialog progressDialog = null;

	private String payStatusText = null;
	private String errorText = null;
	private String unpaidText = null;
	private String successText = null;
	private String resultText = null;
	
	@Override
	protected void initViews() {
    	// Set first, so it is set even when the intent carries no data.
    	FrameActivityGroup.getInstance().putStringExtra("payback","1");
    	
		activityContext = this;		
		setContentView(R.layout.desposit_return);
		openPage("操作结果");
		
		progressDialog = new com.garbevia.phone.component.LoadingDialog(activityContext);
				
		msgText = (TextView)findViewById(R.id.desposit_return_msg);
		okButton = (Button)findViewById(R.id.desposit_return_btnOk);
		okButton.setOnClickListener(onOkClickListener);
		
		
		if (getIntent().getData() == null){
			msgText.setText("参数错误");			
		} else {
			Uri returnUri = getIntent().getData();			
			
			String scheme = returnUri.getScheme();
			String payResult = returnUri.getQueryParameter("payResult");			
			//判断当为arnm协议			
            if (scheme.equalsIgnoreCase("arnm")){            	
            	// Comparisons ignore case. "00" means success awaiting server review, "02" means
            	// failure with an optional errorMsg, and "01" means unpaid. Any other code under
            	// this scheme leaves the message text unchanged.
            	if(payResult.equalsIgnoreCase("00")){
                    resultText = "操作成功，请等待服务器审核....";
                    msgText.setText(resultText);
            	} else if (payResult.equalsIgnoreCase("02")) {
            		String smp = returnUri.getQueryParameter("errorMsg");
					// An errorMsg equal to the "failed to get network data" text is still shown as
					// success awaiting review. A null or empty errorMsg shows "transaction
					// failed", and any other value is shown as is.
					if ("获取网络数据失败".equalsIgnoreCase(smp)){
						msgText.setText("操作成功，请等待服务器审核....");
					}else if ((smp == null)|| smp.equalsIgnoreCase("")) {
						msgText.setText("交易失败");
					}else {	
						msgText.setText(smp);
					}
            	} else if (payResult.equalsIgnoreCase("01")){
            		unpaidText = "未支付";
            		msgText.setText(unpaidText);
            	}
            } else {            	
                // Any scheme other than "arnm" shows "operation failed", whatever payResult says.
                resultText = "操作失败";
                msgText.setText(resultText);            	            	
            }
		}
	}
	
	View.OnClickListener onOkClickListener = new ReturnBackClickListener(this);
	
}
