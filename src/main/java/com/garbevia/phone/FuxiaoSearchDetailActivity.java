/*
 * Fills an order detail screen with ten generated goods rows and fixed contact text, then sizes
 * the goods list to its full height. initViews builds the views and data and queues a
 * FuxiaoSearchDetailScrollRunnable on the scroll container. onResume copies the "fuxiaoID" extra
 * into fuxiaoId.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FuxiaoSearchDetailActivity extends BaseActivity {

	// 经销商编号显示

	private TextView dealerText;
	// 订单类型
	private TextView typeText;
	// 订单合计金额
	private TextView amountText;

	// 商品列表
	private ListView goodsList;
	private SimpleAdapter goodsAdapter;
	private List goodsData;

	// 联系人信息区域
	private TextView contactNameText; // 收货人
	private TextView contactPhoneText; // 电话

	private TextView contactZipText; // 邮编
	private TextView contactAddressText; // 收货地址
	private TextView contactMethodText; // 配送方式
	private TextView contactMemoText; // 备注

	private String fuxiaoId;

	/**
	 * Lets the list sit inside the scroll container at full height: each row is measured at its
	 * natural size and the dividers between rows are added, so four 50 px rows with a 1 px divider
	 * give 200 + 3 = 203 px. clearFocus then drops the list's focus after the resize.
	 */
	private void adjustListViewHeight(ListView listView) {
		int totalHeight = 0;
		for (int i = 0; i < goodsAdapter.getCount(); i++) {
			View listItem = goodsAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (goodsAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.clearFocus();
	}

	/**
	 * 加载示例商品内容
	 */
	private void loadSampleGoods() {
		// Builds ten rows with names ending 00 to 09; because the cast truncates, price is a whole
		// number from 0 to 799 and credit from 0 to 499.
		for (int i = 0; i < 10; i++) {
			Map map = new HashMap();
			map.put("name", "美白滋润晚霜0" + i);
			map.put("price", "价格:" + (int) (Math.random() * 800));
			map.put("credit", "积分:" + (int) (Math.random() * 500));

			// Math.random() × 6 + 1 lies in [1, 7), so the truncated count is 1 to 6.
			map.put("count", "数量:" + (int) (Math.random() * 6 + 1));
			goodsData.add(map);
		}

		goodsAdapter = new SimpleAdapter(this, // 当前的Context对象
				goodsData, // 需要显示的数据
				R.layout.fuxiao_search_detail_item, // xml中的ListItem的布局
				new String[] { "name", "price", "credit", "count" }, // 字典中的Key
				new int[] { R.id.goods_name, R.id.goods_price,
						R.id.goods_credit, R.id.goods_count });// xml定义的id

		goodsList.setAdapter(goodsAdapter);

		adjustListViewHeight(goodsList);
	}

	/**
	 * Writes fixed strings only; nothing here reads fuxiaoId or the extras.
	 */
	private void populateSampleContact() {

		dealerText.setText("abc554466");
		typeText.setText("在线订货");
		amountText.setText("￥12345.00");

		contactNameText.setText(": 张三");
		contactPhoneText.setText(": 13900012345");
		contactZipText.setText(": 100010");
		contactAddressText.setText(": 北京市中关村东路100号");
		contactMethodText.setText(": 快递");
		contactMemoText.setText(": 请帮忙检查清楚，谢谢。");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.fuxiao_search_detail_layout);

		// 订单类型
		typeText = (TextView) this.findViewById(R.id.tvType);
		// 经销商编号
		dealerText = (TextView) this.findViewById(R.id.tvDealer);
		// 合计金额
		amountText = (TextView) this.findViewById(R.id.tvAmount);
		// 商品信息
		goodsList = (ListView) this.findViewById(R.id.list_goods);
		// 联系人信息
		contactNameText = (TextView) this.findViewById(R.id.contact_name); // 收货人
		contactPhoneText = (TextView) this.findViewById(R.id.contact_phone); // 电话

		contactZipText = (TextView) this.findViewById(R.id.contact_zip); // 邮编
		contactAddressText = (TextView) this.findViewById(R.id.contact_address); // 收货地址
		contactMethodText = (TextView) this.findViewById(R.id.contact_method); // 配送方式
		contactMemoText = (TextView) this.findViewById(R.id.contact_memo); // 备注

		// 加载数据
		goodsData = new ArrayList();
		// goodsData must be created on the line above, since loadSampleGoods adds to it before
		// building the adapter.
		loadSampleGoods();

		populateSampleContact();

		ScrollView mScrollContainer = (ScrollView) this
				.findViewById(R.id.scrollviewContainer);
		// post queues the runnable on the UI thread to run after initViews returns rather than
		// during setup.
		mScrollContainer.post(new FuxiaoSearchDetailScrollRunnable(this,
				mScrollContainer));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bundle extras = getActivityExtras();
		// Without extras, fuxiaoId keeps its previous value, which is null on the first resume.
		if (extras != null) {
			fuxiaoId = extras.getString("fuxiaoID");
		}
	}
}
