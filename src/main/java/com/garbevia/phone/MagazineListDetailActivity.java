/*
 * Shows one magazine order's details: a goods list with ten generated rows and contact fields set
 * to fixed text. initViews looks up every view, creates goodsData, fills the goods and contact
 * fields, then posts MagazineListDetailScrollRunnable to the scroll view. The goods ListView sits
 * inside a ScrollView, so populateGoods sets its height to the total height of its rows instead of
 * letting it scroll.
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

public class MagazineListDetailActivity extends BaseActivity{

	TextView dealerText;
	TextView typeText;
	TextView amountText;
	
	ListView goodsList;
	
	List goodsData;
	SimpleAdapter goodsAdapter;
	
    TextView contactNameText;
    TextView contactPhoneText;
    TextView contactZipText;
    TextView contactAddressText;
    TextView contactMethodText;
    TextView contactMemoText;

	
	// Sizes the list to the total height of its items so it can sit inside the scroll view
	private void setListViewHeightToContent(ListView listView) { 

		int totalHeight = 0;
		for (int i = 0; i < goodsAdapter.getCount(); i++) {
			View listItem = goodsAdapter.getView(i, null, listView);
			// measure(0, 0) passes unspecified size on both axes, so each row reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus the gaps between them, e.g. ten rows of 60 px with a 1 px divider give 600 + 9
		// × 1 = 609 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (goodsAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.clearFocus();

	}

	/**
	 * Builds ten rows named with suffixes 00 to 09, with price 0–799, credit 0–499 and count 1–6,
	 * each prefixed by its label. It sets goodsAdapter, which setListViewHeightToContent reads, so
	 * goodsList and goodsData must exist before it runs.
	 */
	private void populateGoods(){

		for(int i=0;i<10;i++){
			Map<String, String> map = new HashMap<String, String>();

			map.put("name", "美白滋润晚霜0"+i);
			map.put("price", "价格:"+(int)(Math.random()*800));
			map.put("credit", "积分:"+(int)(Math.random()*500));
			map.put("count", "数量:"+(int)((Math.random()*6)+1));
			goodsData.add(map);
		}
		
		goodsAdapter = new SimpleAdapter (this,
				goodsData,//数据来源 
				R.layout.magazine_list_detail_item,//ListItem的XML实现
				
				//动态数组与ListItem对应的子项  
				new String[] {"name","price","credit","count"},   	 
				new int[] {R.id.goods_name,R.id.goods_price,R.id.goods_credit,R.id.goods_count});

		goodsList.setAdapter(goodsAdapter);
		setListViewHeightToContent(goodsList);
	}
	
	private void fillContactInfo(){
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
		setContentView(R.layout.magazine_list_detail_layout);
		
		dealerText = (TextView)findViewById(R.id.tvDealer);
		typeText = (TextView)findViewById(R.id.tvType);
		amountText = (TextView)findViewById(R.id.tvAmount);
		goodsList=  (ListView)this.findViewById(R.id.list_goods);
	    contactNameText = (TextView) findViewById(R.id.contact_name);
	    contactPhoneText = (TextView) findViewById(R.id.contact_phone);
	    contactZipText = (TextView) findViewById(R.id.contact_zip);
	    contactAddressText = (TextView) findViewById(R.id.contact_address);
	    contactMethodText = (TextView) findViewById(R.id.contact_method);
	    contactMemoText = (TextView) findViewById(R.id.contact_memo);
	    
	    // Created here because populateGoods appends to it.
	    goodsData = new ArrayList();
		
		populateGoods();
		
		fillContactInfo();
		
		final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollviewContainer);   
		// post queues the runnable on the UI thread, so it runs after initViews returns rather
		// than during it.
		scrollView.post(new MagazineListDetailScrollRunnable(this, scrollView ));
		
	}
	
}
