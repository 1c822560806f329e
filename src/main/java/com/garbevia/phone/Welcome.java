/*
 * Splash screen that starts activation handling. initViews sets the layout and posts message 40 to
 * WelcomeHandler after 1200 ms. The package-visible helpers read the local activation file, build
 * the detectlicense and verifylicense requests, and handle their replies. Depending on the reply,
 * the result handlers start an AppUpdater2 check, open the invite-code dialog, or show a toast and
 * finish the activity.
 */
package com.garbevia.phone;

import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.AppUpdater2;
import com.garbevia.phone.component.LicenseDialog;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.BitmapRecycler;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends BaseActivity {
	
	private int phaseTwo=2;
	private int phaseThree=3;
	private int phaseFour=4;
	private int phaseFive=5;		
	
	private int phaseOne=1;
	private int phaseZero=0;	
	
	private ViewGroup rootLayout;
	
	/**
	 * deviceId and licenseKey are sent by the request builders; neither is assigned in this class,
	 * so callers must fill them before a request is built.
	 */
	String deviceId;
	String licenseKey;
	
	LoadingDialog loadingDialog=null;
	
	LicenseDialog inputDialog=null;
	
	private Handler welcomeHandler = new WelcomeHandler(this);
		
	/**
	 * Reads .sd.dat under .system/.data/ on external storage. A missing file, or any content other
	 * than "1", returns true, meaning not activated.
	 */
	final boolean isLicenseInvalid() {
		
		boolean result=false;
		
		String root = Environment.getExternalStorageDirectory() + "/";
		String text = FileSeedStore.readSeedFile(root + ".system/.data/", ".sd.dat");
		if (text == null) { // 若无激活文件则视为未激活
			result=true;
		} else { // 否则判断文件内容是否为1
			if (text.equals("1") || text.equalsIgnoreCase("1")) {
				result=false;
			} else {
				result=true;
			}
		}
		
		return result;
	}
	
	/**
	 * Sends the device id with the detectlicense action and returns the server's raw reply text.
	 */
	final String buildDetectLicenseRequest(){
		List<NameValuePair> kvs = new ArrayList<NameValuePair>();	
		kvs.add(new BasicNameValuePair("servicename", "LoginService"));
		kvs.add(new BasicNameValuePair("action", "detectlicense"));
		kvs.add(new BasicNameValuePair("deviceid", deviceId));
		
		return ServerRequest.getInstance().send(kvs,"",true);
	}
	
	/**
	 * Same as the detect request plus the entered licenseKey; a reply of "ok" is what
	 * handleVerifyResult accepts.
	 */
	final String buildVerifyLicenseRequest(){		
		List<NameValuePair> kvs = new ArrayList<NameValuePair>();		
		kvs.add(new BasicNameValuePair("servicename", "LoginService"));		
		kvs.add(new BasicNameValuePair("action", "verifylicense"));
		kvs.add(new BasicNameValuePair("licensekey", licenseKey));
		kvs.add(new BasicNameValuePair("deviceid", deviceId));			
		return ServerRequest.getInstance().send(kvs,"",true);
	}
	
	@Override
	protected void initViews() {				
			loadingDialog=new LoadingDialog(this);
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);			
			setContentView(R.layout.welcome);
			rootLayout=(ViewGroup)findViewById(R.id.rootLayout);			
			
			//设置友盟参数
			com.umeng.common.a_2.a=true;
			//设置间隔3分钟刷新数据
			com.umeng.a.a_2.a(3 * 60 * 1000);			
			
			Log.d("mylog","welcome --- 0");
			// WelcomeHandler receives message 40 after a 1200 ms delay.
			welcomeHandler.sendEmptyMessageDelayed(40,1200);
						   	    
	}	
	
	void handleLicenseResult(String text){
		// A null or empty reply is ignored: no dialog, no toast, and the activity stays open.
		if (text==null || "".equals(text)){
			return;
		}
		
		try{
			JSONObject data= new JSONObject(text);	
			text=data.getString("Result");
			
			// Result "0" opens the invite-code dialog, "-1" shows the code-invalid toast and
			// finishes, and any other value, e.g. "1", goes on to the AppUpdater2 check.
			if(text.equalsIgnoreCase("0") ){  //结果为0则弹出邀请码输入框
				showInviteCodeDialog();
			}
			else if (text.equalsIgnoreCase("-1")){					
										
				Toast.makeText(Welcome.this, "激活码已失效。",Toast.LENGTH_LONG).show();
				finish();
				return;	
			}
			else{//提示更新版本
				
				//检测是否更新	
				new AppUpdater2(Welcome.this);
				return;
			}			
	    }
	    catch(JSONException e){
    	
	    	// text still holds the raw reply here, because it is reassigned only after getString
	    	// succeeds, so a non-JSON reply is shown verbatim before closing.
	    	Toast.makeText(Welcome.this, text,Toast.LENGTH_SHORT).show();
	    	finish();
	    	return;   	 
	    }		
	}
	
	void showInviteCodeDialog(){
		
		// The close/cancel and OK listeners are given this activity, and the dialog is kept in
		// inputDialog.
		inputDialog =new LicenseDialog(this,0,"请输入邀请码","");
		inputDialog.showCloseAndCancel(new WelcomeCloseListener(this));
		inputDialog.showOkButton(new ActivationClickListener(this));		
		inputDialog.show();
	}
	
		
	void handleVerifyResult(String text){
		if (text==null || "".equals(text)){
			return;
		}
		
		// Only a reply ending in "}" is parsed; any other text, such as a plain message, is shown
		// as a toast and the activity finishes.
		if (text.endsWith("}")) { //返回JSON结果
           			
    		try{
				JSONObject data= new JSONObject(text);	
				text=data.getString("Result");
				
				// Only "ok", in any case, stores the key in ZkbrApplication and moves on to the
				// update check; any other Result is shown and the screen closes.
				if(text.equalsIgnoreCase("ok") ){  //验证通过
					
					ZkbrApplication.setLicenseKey(licenseKey);  //内存中存入license
					
					//检测是否更新	
					new AppUpdater2(this);
					return;
					
                }
				else{
					
					Toast.makeText(Welcome.this, text,Toast.LENGTH_LONG).show();					
					finish();
					return;	
					
				}			
		    }catch(JSONException e){
		    	
		        Toast.makeText(Welcome.this, "网络异常",Toast.LENGTH_SHORT).show();		        
		        finish();
		        return;
		     }			                   
		}
		
		//如果发生异常
		else{
			
			Toast.makeText(Welcome.this, text,Toast.LENGTH_SHORT).show();
			finish();
			return;
		}	
			
	}
	
	@Override
	protected void onDestroy() {
		// rootLayout is assigned only in initViews, so this relies on initViews having run before
		// the views are recycled.
		BitmapRecycler recycler = new BitmapRecycler(true);
		recycler.recycleViews(rootLayout);
		super.onDestroy();
		
	}
	
	@Override
	protected void onPause() {
		//停止统计
		com.umeng.a.a_2.a(this);		
		super.onPause();					
	}
	
	 @Override
	 protected void onResume() {
		 //开始统计
		 com.umeng.a.a_2.b(this);
		 super.onResume();
	 }	
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
}
