/*
 * Shows a support chat page in a WebView for the signed-in customer. onCreate inflates the layout,
 * puts a global-layout listener on the WebView container, attaches the keyboard resizer and starts
 * RobotInitTask. getRobotUrl asks the server for one parameter by code, and loadChatPage builds
 * the final address from chatUrl plus the customer number and loads it. updateWebBottom and
 * resetWebBottom move the WebView's bottom edge, with keyboardHeight as the shared state. The back
 * key steps through the page history before leaving the activity.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.KeyboardResizer;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;
import java.util.Map;

public class AanranRobotActivity extends BaseActivity {

	WebSettings webSettings;
	WebView webView;
	String chatUrl;
	private ServerRequest requestHelper=new ServerRequest();
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	LinearLayout webContainer;
	int keyboardHeight;
	int initialHeight;
	
	/**
	 * Posts a ParameterService getparameter request for a single parameter code and returns the
	 * raw response string from postMap.
	 */
	final String getRobotUrl(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("servicename", "ParameterService");
		params.put("action", "getparameter");
		params.put("pCode", "CN_Anran_RobotAnDaTong_InterfaceUrl");
		return requestHelper.postMap(params, "");
	}
	
	final void loadChatPage(){
		// An empty chatUrl falls back to a built-in address whose query ends in clientId=, so the
		// customer number appended next becomes that parameter's value.
		if ("".equalsIgnoreCase(chatUrl)){
			chatUrl="http://support.example/robot/h5chat.html?sysNum=SYS_NUM_PLACEHOLDER&clientId=";
		}
		// The appended value is kept in the field, so after this runs chatUrl holds the full
		// address that was loaded.
		chatUrl+=ZkbrApplication.getCustomerNo();
		webView.loadUrl(chatUrl);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		webView.setWebViewClient(new AanranWebViewClient(this));
	}
	
	final void updateWebBottom(){
		webView.setBottom(keyboardHeight);
		Log.v("AndroidWebView", "键盘高度"+keyboardHeight);
	}
	
	boolean pendingReload;
	final void resetWebBottom(){
		// Puts the bottom edge at a fixed 90 pixels rather than a value taken from the keyboard,
		// while the log still reports the last keyboardHeight.
		webView.setBottom(90);
		Log.v("AndroidWebView", "键盘高度"+keyboardHeight);
	}
	
	@Override
	protected void initViews() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anranrobot);

		webView = (WebView) findViewById(R.id.webView1);
		webContainer=(LinearLayout)findViewById(R.id.layWebView);
		layoutListener=new KeyboardVisibilityListener(this);
		webContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		KeyboardResizer.attach(this);
		new RobotInitTask(this).execute(new Void[0]);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only navigates inside the page while history exists. Caching is switched to
		// LOAD_NO_CACHE so the previous page is fetched again, and returning true consumes the
		// key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
