/*
 * Fills a list with ten made-up coupon orders and shows them. initViews hides the progress layout,
 * creates the list and calls loadSampleOrders, which builds the rows and the adapter; a
 * CouponViewBinder handles binding of each row.
 */
package com.garbevia.phone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponOrderActivity extends BaseActivity{
	ViewGroup progressLayout;
	List list;
	SimpleAdapter adapter;
	ListView listView = null;
	
	
	@Override
	protected void initViews() {
		
		setContentView(R.layout.coupon_order_list);
		this.listView = ((ListView)findViewById(R.id.listview));
		this.progressLayout = ((ViewGroup)findViewById(R.id.progressLayout));
		this.progressLayout.setVisibility(View.INVISIBLE);
		
		this.list = new ArrayList();
		
		this.loadSampleOrders();
	}
	
	public void loadSampleOrders(){
		for (int i = 0; i < 10; i++) {
			Map map = new HashMap();
			// Each row gets a random label from demo10000 to demo19998, a random amount from
			// 1000.00 to 1998.00, a fixed date and codes 100 through 109.
			map.put("txt0", "demo" + (10000 + (int)(Math.random()*9999)));
			map.put("txt1", (1000 + (int)(Math.random()*999)) + ".00");
			map.put("txt2", "2012-10-20");
			map.put("code", "" + (100 + i));

			this.list.add(map);
		}

		// The four keys fill tvContent0, tvContent1, tvContent2 and tvCode in that order.
		this.adapter = new SimpleAdapter(this.context, this.list,R.layout.coupon_order_item, new String[] { "txt0", "txt1", "txt2", "code" }, new int[] { R.id.tvContent0, R.id.tvContent1, R.id.tvContent2, R.id.tvCode });
		
		this.adapter.setViewBinder(new CouponViewBinder(this));
		
		this.listView.setAdapter(this.adapter);
	}
}
