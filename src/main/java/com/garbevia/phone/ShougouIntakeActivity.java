/*
 * Builds an intake screen around a goods list. initViews inflates the layout, binds the views,
 * hooks IntakeToggleClickListener onto the info bar, then fills the list with six randomly
 * generated items. The items go through a SimpleAdapter with an IntValueViewBinder. Afterwards the
 * list's height is set to the measured sum of its rows plus dividers, so the list is laid out at
 * full length inside its parent.
 */
package com.garbevia.phone;

import android.graphics.Color;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShougouIntakeActivity extends BaseActivity {

	// Views
    ListView goodsList;
    SimpleAdapter goodsAdapter;
    /**
     * Raw list holding one String-to-String map per row; SimpleAdapter reads the keys name, price,
     * credit, code and count from each map and binds them to the five view ids in the same order.
     */
    List goods;
    ImageView arrowImage;
    ViewGroup goodsInfoBar;
    boolean expanded = false;
    
	@Override
	protected void initViews() {
		setContentView(R.layout.shougou_intake_layout);
        goodsList = (ListView) findViewById(R.id.list_goods);
        goods = new java.util.ArrayList<Map<String, String>>();
        arrowImage = (ImageView) findViewById(R.id.imgArrow);
        goodsInfoBar = (ViewGroup) findViewById(R.id.goods_info_bar);
        findViewById(R.id.layout_shipping_addr).setBackgroundColor(Color.WHITE);
        
        goodsInfoBar.setOnClickListener(new IntakeToggleClickListener(this));

        // populateGoods must run after goodsList and goods are assigned above, because it adds to
        // goods and sets the adapter on goodsList.
        populateGoods();
        setupExtras();
	}

	private void setupExtras() {
		
	}

	private void populateGoods() {
        // Create sample items
        for (int i = 0; i < 6; i++) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("name", "美白滋润晚霜0" + i);
            // price falls in 0..799 and credit in 0..499, because Math.random() returns a value in
            // [0,1) and the int cast truncates.
            item.put("price", "价格:" + (int)(Math.random() * 800));
            item.put("credit", "积分:" + (int)(Math.random() * 500));
            // code falls in 1..10000 and count in 1..60; the +1 applied before truncation keeps
            // both from ever being 0.
            item.put("code", (int)(Math.random() * 10000 + 1) + "");
            item.put("count", (int)(Math.random() * 60 + 1) + "");
            goods.add(item);
        }
        
        // create the adapter
        goodsAdapter = new SimpleAdapter(this, goods, R.layout.fuxiao_list_item,
                                 new String[] {"name", "price", "credit", "code", "count"},
                                 new int[] {R.id.goods_name, R.id.goods_price, R.id.goods_credit, R.id.goods_code, R.id.num_stepper});
        goodsAdapter.setViewBinder(new IntValueViewBinder(this));
        goodsList.setAdapter(goodsAdapter);
        // Sizing happens only after the adapter is set, because adjustListHeight asks goodsAdapter
        // for its count and builds each row view from it.
        adjustListHeight(goodsList);
	}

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
    	// Rows are counted once each and dividers once per gap, so six rows of 100 px with a 2 px
    	// divider give 600 + 2 * 5 = 610 px.
    	params.height = totalHeight
    		+ listView.getDividerHeight() * (goodsAdapter.getCount() - 1);
    	listView.setLayoutParams(params);
    }

}
