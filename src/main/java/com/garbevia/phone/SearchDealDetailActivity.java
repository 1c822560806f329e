/*
 * Shows an order detail screen from local values only. It builds ten goods rows with random price,
 * credit and count, and sets fixed texts for the dealer, type, amount and contact fields. The
 * goods list is set to its full height, since a ListView inside a ScrollView otherwise shows only
 * part of its rows. The scroll view is then moved through a posted ScrollToBottomRunnable.
 */
package com.garbevia.phone;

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

public class SearchDealDetailActivity extends BaseActivity {
	
	TextView dealerView;
	TextView typeView;
	TextView amountView;
	ListView goodsListView;
	SimpleAdapter goodsAdapter;
	List goodsData;
	TextView contactNameView;
	TextView contactPhoneView;
	TextView contactZipView;
	TextView contactAddressView;
	TextView contactMethodView;
	TextView contactMemoView;
	
    /**
     * Measures each goodsAdapter row with unspecified bounds and adds one divider between each
     * pair of rows; for example, ten rows of 50 px with 1 px dividers give 509 px. It then clears
     * the list's focus.
     */
    private void adjustListHeight(ListView list) {  
        int totalHeight = 0;
        for(int i=0; i<goodsAdapter.getCount(); i++) {
            // 获取ListView的每一个子项  
            View listItem = goodsAdapter.getView(i, null, list);  
            // 测量 listItem 的高度  
            // 这里两个参数总是传UNSPECIFIED就可以了  
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();  
        }  
  
            //获取 ListView item的 LayoutParams  
            ViewGroup.LayoutParams params = list.getLayoutParams();  
            //设置高度  
            params.height = totalHeight + (list.getDividerHeight() * (goodsAdapter.getCount()-1));  
            //重设 ListView item 的 LayoutParams  
            list.setLayoutParams(params);  
            list.clearFocus();  
    }
	
	/**
	 * Each row gets a price of 0–799, a credit of 0–499 and a count of 1–6. The names end in the
	 * digits 00 to 09.
	 */
	private void loadGoods(){
		for(int i=0;i<10;i++){
			Map goodsItem = new HashMap();
			goodsItem.put("name", "美白滋润晚霜0" + i);
			goodsItem.put("price", "价格:" + (int)(Math.random()*800));
			goodsItem.put("credit", "积分:" + (int)(Math.random()*500));
			goodsItem.put("count", "数量:" + (int)(Math.random()*6+1));			
			goodsData.add(goodsItem);			
		}
		
		goodsAdapter = new SimpleAdapter(this, 
				goodsData, 
				R.layout.search_deal_detail_item,
				new String[] {"name", "price", "credit", "count"},
				new int[] {R.id.goods_name, R.id.goods_price, R.id.goods_credit, R.id.goods_count}
				);
		
		goodsListView.setAdapter(goodsAdapter);
		this.adjustListHeight(goodsListView);
	}

	/**
	 * Sets fixed literal texts, and each contact value starts with ": ".
	 */
	private void fillForm() {
		dealerView.setText("abc554466");
		typeView.setText("在线订货");
		amountView.setText("￥12345.00");
		contactNameView.setText(": 张三");
		contactPhoneView.setText(": 13900012345");
		contactZipView.setText(": 100010");
		contactAddressView.setText(": 北京市中关村东路100号");
		contactMethodView.setText(": 快递");
		contactMemoView.setText(": 请帮忙检查清楚，谢谢。");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.search_deal_detail_layout);
		
		dealerView = (TextView)findViewById(R.id.tvDealer);
		typeView = (TextView)findViewById(R.id.tvType);
		amountView = (TextView)findViewById(R.id.tvAmount);
		goodsListView = (ListView)findViewById(R.id.list_goods);
		contactNameView = (TextView)findViewById(R.id.contact_name);
		contactPhoneView = (TextView)findViewById(R.id.contact_phone);
		contactZipView = (TextView)findViewById(R.id.contact_zip);
		contactAddressView = (TextView)findViewById(R.id.contact_address);
		contactMethodView = (TextView)findViewById(R.id.contact_method);		
		contactMemoView = (TextView)findViewById(R.id.contact_memo);
		
		// The list must exist before loadGoods adds rows to it and builds the adapter on it.
		this.goodsData = new ArrayList();
		loadGoods();
		fillForm();
	
		ScrollView containerScrollView = (ScrollView) findViewById(R.id.scrollviewContainer);
		// View.post queues the runnable on the UI thread, so it runs after the views set up here
		// have gone through layout.
		containerScrollView.post(new ScrollToBottomRunnable(this, containerScrollView));
	}

	
}
