/*
 * Shows an upgrade notice for the current customer. loadNotice starts UpgradeNoticeTask,
 * requestUpgradeNotice posts the customer id to BonusService, and showNotice renders the given
 * text as HTML.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;

public class UpgradeNoticeLayout extends RelativeLayout {

	private TextView noticeText = null;
	private ServerRequest serverRequest = new ServerRequest();
	/**
	 * Read once when the view is created; a later change of customer is not seen by this view.
	 */
	private String customerId = ZkbrApplication.getCustomerId();
	private boolean canLoad = true;
	private Context context;

	public UpgradeNoticeLayout(Context context) {
		this(context, null);
	}

	public UpgradeNoticeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView();
	}

	
	final void showNotice(String msg) {
		this.noticeText.setText(Html.fromHtml(msg));
		// After the first notice is shown, loadNotice does nothing more for this view.
		canLoad =false;
	}
	
	private void initView() {
		
		LayoutInflater inflater = LayoutInflater.from(this.context);
		inflater.inflate(R.layout.upgrade_notice_layout, this, true);
		this.noticeText = (TextView) findViewById(R.id.upgrade_notice_textview);
		// The text starts empty until showNotice fills it.
		this.noticeText.setText("");

	}

	
	final String requestUpgradeNotice() {
		
		HashMap map = new HashMap();
		map.put("servicename", "BonusService");
		map.put("action", "upgradenotice");
		map.put("customerid", this.customerId );
		return serverRequest.postMap(map,"");
	}
	
	
	public void loadNotice() {
		if (canLoad) {
			new UpgradeNoticeTask(this).execute(new Void[0]);
		}
	}

}
