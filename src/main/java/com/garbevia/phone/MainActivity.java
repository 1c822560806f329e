/*
 * Shows the main layout with a slide-in transition and records itself in a static instance field.
 * onCreate stores the context and calls initViews; handleMessage handles nothing, and onDestroy
 * clears cache when set and requests garbage collection.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class MainActivity extends Activity implements Handler.Callback {

	private HashMap cache ;
	protected Context context = null;
	
	private static String productDir = "mnt/sdcard/ARNMDocument/ARNMPorducts/";
	private static String relatedDir = "mnt/sdcard/ARNMDocument/ARNMRelated/";
	private static String explainDir = "mnt/sdcard/ARNMDocument/ARNMExplain/";
	private static String healthLectureDir = "mnt/sdcard/ARNMDocument/ARNMHealthLecture/";
	private static String documentDir = "mnt/sdcard/ARNMDocument/";
	/**
	 * Holds the last MainActivity whose initViews ran.
	 */
	private static MainActivity instance;
	
	protected void initViews() {
		
		setContentView(R.layout.main);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	
			instance = this;
	}
	
    /** 消息处理调用 **/
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false tells the Handler the message was not consumed, so its own handleMessage
		// still runs.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;

	    
		this.initViews();
	}

	@Override
	public void onDestroy() {
		
		if (cache != null)
			cache.clear();
		System.gc();
		super.onDestroy();
	}

}
