/*
 * Fills a list with ten locally generated sale order rows and binds them through
 * SaleOrderViewBinder; no server request is made.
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

public class SaleOrderActivity  extends BaseActivity {

	ListView listView = null;
	ViewGroup progressLayout ;
	List dataList;
	SimpleAdapter listAdapter;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.sale_order_list);
		listView = (ListView)findViewById(R.id.listview);
		progressLayout =(ViewGroup)findViewById(R.id.progressLayout);
		// The progress layout is hidden because the rows are built right away without loading
		// anything.
		progressLayout.setVisibility(View.INVISIBLE);
		
		dataList = new ArrayList();
		this.loadSampleOrders();
	}
	
	/**
	 * Generates each row from random numbers: txt0 is "demo" plus 10000–19998, txt1 is 1000–1998
	 * followed by ".00", and txt2 ends in a day from 10 to 27. The codes run from 100 to 109.
	 */
	public void loadSampleOrders(){		
		for(int i=0;i<10;i++){
			Map map = new HashMap();
			map.put("txt0", "demo" + String.valueOf((int)(Math.random() * 9999 + 10000)));
			map.put("txt1", String.valueOf((int)(Math.random() * 999 + 1000)) + ".00");
			map.put("txt2", "2012-10-" + String.valueOf((int)(Math.random() * 18 + 10)));
			
			map.put("code", "" + (100+i));
			dataList.add(map);			
		}
		
		this.listAdapter = new SimpleAdapter(context,
				dataList,
				R.layout.sale_order_item,
				new String[] {"txt0", "txt1", "txt2", "code"},
				new int[] {R.id.tvContent0, R.id.tvContent1, R.id.tvContent2, R.id.tvCode}
				
				);
		this.listAdapter.setViewBinder(new SaleOrderViewBinder(this));
		
		
		this.listView.setAdapter(this.listAdapter);
		
	}
}
