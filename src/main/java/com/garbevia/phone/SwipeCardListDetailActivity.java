/*
 * Shows a payment detail screen: a goods list of ten randomly generated items beneath fixed order
 * and contact text. initViews binds the views, fills the list and sizes it to its full measured
 * height, then sets the text fields. Finally it posts SwipeCardScrollToBottomRunnable to the
 * ScrollView, so the runnable runs only after the current layout pass.
 */
package com.garbevia.phone;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwipeCardListDetailActivity extends BaseActivity {

	// Views
    ListView goodsList;
    SimpleAdapter goodsAdapter;
    List goods;
    TextView dealerText;
    TextView typeText;
    TextView amountText;
    TextView contactNameText;
    TextView contactPhoneText;
    TextView contactZipText;
    TextView contactAddressText;
    TextView contactMethodText;
    TextView contactMemoText;

    /**
     * Measures each row with unconstrained specs and sets the list height to their sum plus one
     * divider per gap; ten 80 px rows with a 1 px divider give 800 + 9 = 809 px, so all rows fit
     * inside the outer ScrollView.
     */
    private void adjustListHeight(ListView listView) {
    	int totalHeight = 0;
    	for (int i = 0; i < goodsAdapter.getCount(); i++) {
    		View listItem = goodsAdapter.getView(i, null, listView);
    		
    		// Calculate child view width and height.
    		int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    		int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    		listItem.measure(widthSpec, heightSpec);
    	
    		// Add list item height to total height.
    		totalHeight += listItem.getMeasuredHeight();
    	}
    	
    	// The result list height = sum of total height and list divider height.
    	ViewGroup.LayoutParams params = listView.getLayoutParams();
    	params.height = totalHeight
    		+ listView.getDividerHeight() * (goodsAdapter.getCount() - 1);
    	listView.setLayoutParams(params);
    	listView.clearFocus();
    }

	private void populateGoods() {
        // Create sample items
        for (int i = 0; i < 10; i++) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("name", "美白滋润晚霜0" + i);
            item.put("price", "价格:" + (int)(Math.random() * 800));
            item.put("credit", "积分:" + (int)(Math.random() * 500));
            // count is labelled and falls in 1..6, while price and credit fall in 0..799 and
            // 0..499.
            item.put("count", "数量:" + (int)(Math.random() * 6 + 1));
            goods.add(item);
        }
        
        // create the adapter
        goodsAdapter = new SimpleAdapter(this, goods, R.layout.swipe_card_list_detail_item,
                                 new String[] {"name", "price", "credit", "count"},
                                 new int[] {R.id.goods_name, R.id.goods_price, R.id.goods_credit, R.id.goods_count});
        // The adapter must be set before adjustListHeight, which reads the row count and row views
        // from goodsAdapter.
        goodsList.setAdapter(goodsAdapter);
        adjustListHeight(goodsList);
	}
	
	/**
	 * Writes fixed literal text into the order and contact fields; each contact value starts with
	 * a colon separator.
	 */
	private void fillOrderInfo() {
		dealerText.setText("abc554466");
		typeText.setText("在线订货");
		amountText.setText("￥12345.00");
		contactNameText.setText(": 张三");
		contactPhoneText.setText(": 13000000000");
		contactZipText.setText(": 100010");
		contactAddressText.setText(": 某市某区某路1号");
		contactMethodText.setText(": 快递");
		contactMemoText.setText(": 请帮忙检查清楚，谢谢。");
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.swipe_card_list_detail_layout);
        dealerText = (TextView) findViewById(R.id.tvDealer);
        typeText = (TextView) findViewById(R.id.tvType);
        amountText = (TextView) findViewById(R.id.tvAmount);
        goodsList = (ListView) findViewById(R.id.list_goods);
        contactNameText = (TextView) findViewById(R.id.contact_name);
        contactPhoneText = (TextView) findViewById(R.id.contact_phone);
        contactZipText = (TextView) findViewById(R.id.contact_zip);
        contactAddressText = (TextView) findViewById(R.id.contact_address);
        contactMethodText = (TextView) findViewById(R.id.contact_method);
        contactMemoText = (TextView) findViewById(R.id.contact_memo);
        
        // goods must exist before populateGoods adds items to it.
        goods = new java.util.ArrayList<Map<String, String>>();
        
        populateGoods();
        fillOrderInfo();
        
        ScrollView scrollView = (ScrollView)findViewById(R.id.scrollviewContainer);
        // Posting defers the runnable until the view's message queue handles it, after the new
        // list height has been laid out.
        scrollView.post(new SwipeCardScrollToBottomRunnable(this, scrollView));
	}
}
