/*
 * Lists merchandise beneath a three-title tab strip. onCreate builds the tab titles, creates
 * ProductAdapter over merchandiseList, gives it itemClickListener for its add action, and starts
 * MerchandiseLoadTask. loadMerchandise refills merchandiseList in place and then notifies the
 * adapter, so the list handed to the adapter must stay the same object. Choosing a tab only shows
 * a toast with its index and title.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.garbevia.phone.adapter.ProductAdapter;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.ProductImageTab;
import com.garbevia.phone.component.ProductImageTabListener;

import java.util.ArrayList;
import java.util.List;

public class MerchandiseActivity extends Activity implements ProductImageTabListener {

	Context context;
	View progressLayout;
	List merchandiseList;
	ArrayList itemList;
	private ListView listView = null;
	private ProductAdapter adapter;

	View.OnClickListener itemClickListener = new MerchandiseItemClickListener(this);

	/**
	 * Rebuilds the list with 13 sample items. Items 0, 5 and 10 are selected. price is a
	 * random 0–799 and points a random 0–599, both as strings. imageResId is the drawable resource
	 * looked up by name, and getIdentifier returns 0 if it does not exist.
	 */
	final void loadMerchandise(){
		Resources r = ZkbrApplication.instance.getResources();
		
		// Cleared in place so repeated loads replace the items instead of adding 13 more each
		// time.
		merchandiseList.clear();
		
		for(int i=0;i<13;i++){
			MerchandiseItem item = new MerchandiseItem(this);
			item.index = i;
			item.name = "纳米面膜"+i;
			item.price = String.valueOf((int)(Math.random()*800));
			item.points = String.valueOf((int)(Math.random()*600));
			item.selected = (i%5 == 0);
			// Every item gets the same drawable.
			item.imageResId = r.getIdentifier("cs_001", "drawable", "com.garbevia.phone");
			merchandiseList.add(item);
		}

		adapter.notifyDataSetChanged();
	}


	@Override
	public void onImageSelected(int selectedIndex, String title) {
		Toast.makeText(context, "Clicked on index:"+selectedIndex+"; "+title, Toast.LENGTH_SHORT).show();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_listview);
		context = this;
		merchandiseList = new ArrayList();
		itemList = new ArrayList();

		progressLayout = this.findViewById(R.id.progressLayout);

		// The progress view starts hidden.
		progressLayout.setVisibility(View.GONE);

		ProductImageTab productImageTab = (ProductImageTab)this.findViewById(R.id.producttab);

		ArrayList titleList = new ArrayList();
		titleList.add("所有产品");
		titleList.add("推荐产品");
		titleList.add("关注产品");

		productImageTab.setTabTitles(titleList);
		productImageTab.setTabListener(this);

		listView = (ListView) this.findViewById(R.id.product_listView);

		adapter = new ProductAdapter(context,  merchandiseList);

		adapter.setAddClickListener(itemClickListener);
		listView.setAdapter(adapter);

		new MerchandiseLoadTask(this).execute();

		// Runs right after the task is started, so it shows whatever merchandiseList holds at that
		// moment.
		adapter.notifyDataSetChanged();
	}
}
