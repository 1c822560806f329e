/*
 * Shows a repeat-order alert fetched from the server as formatted HTML text. loadNotice starts a
 * LoadNoticeTask on this activity from both initViews and onResume. requestRepeatSaleFormAlert
 * posts the getrepeatsaleformalert action for customerId, and showNotice renders the returned
 * HTML.
 */
package com.garbevia.phone;

import android.text.Html;
import android.widget.TextView;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;

/**
 * 复销提醒页面。
 * 使用富文本展示后台下发的复销提醒文案，并在每次激活时自动刷新。
 */
public class FuxiaoNoticeActivity extends BaseActivity {
	LoadingDialog loadingDialog;

	private TextView noticeTextView = null;

	/** 网络请求助手。 */
	private ServerRequest requestHelper = new ServerRequest();

	/** 当前会话客户编号。 */
	private String customerId = ZkbrApplication.getCustomerId();

	private boolean autoRefresh = true;

	/**
	 * 将从服务端获取的提醒文本渲染为富文本。
	 *
	 * @param htmlText 服务端返回的 HTML 片段
	 */
	void showNotice(final String htmlText) {
		// Html.fromHtml turns tags into styled spans, so the server text keeps its bold, line
		// breaks and similar markup.
		noticeTextView.setText(Html.fromHtml(htmlText));
	}

	/** 调用异步任务拉取复销提醒并刷新页面。 */
	private void loadNotice() {
		LoadNoticeTask noticeTask = new LoadNoticeTask(this);

		noticeTask.execute();
	}

	/**
	 * customerId was read when this activity object was created, so the request uses that value
	 * rather than any later one.
	 */
	final String requestRepeatSaleFormAlert() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("servicename", "SaleFormService");
		params.put("action", "getrepeatsaleformalert");
		params.put("customerid", customerId);
		return requestHelper.postMap(params, "");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.fuxiao_notice_layout);

		noticeTextView = (TextView) this.findViewById(R.id.upgrade_notice_textview);

		loadingDialog = new LoadingDialog(this);

		loadNotice();
	}

	@Override
	protected void onResume() {
		super.onResume();

		loadNotice();
	}

}
