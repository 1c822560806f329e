/*
 * Shows the current customer's magazine orders as a paged list. onResume clears the rows, resets
 * pageIndex to 1 and starts MagazineListLoadTask. requestMagazineOrders builds the server request
 * from pageIndex and the customer id. loadMagazines parses a response into the shared items list
 * and binds a new adapter. The footer inflated in initViews carries MagazineListLoadMoreListener
 * and a status message, and onResume depends on items and footerMessage already being created
 * there.
 */
package com.garbevia.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineListActivity extends BaseActivity {
	
	boolean isLoading = false;
	
	private ListView listView;
	com.garbevia.phone.component.LoadingDialog loadingDialog=null;
	
	/**
	 * One-based page number sent as pageIndex; onResume sets it back to 1 so each visit starts
	 * from the first page.
	 */
	int pageIndex = 1;

	private LinearLayout loadMoreView=null;
	private TextView footerMessage=null;
    /**
     * Rows shown by the list, one map per order keyed ISBN, IsDeliver, ReceiveType, ReceiveNO and
     * Count; loadMagazines appends to it and onResume empties it.
     */
    List items;
    private SimpleAdapter adapter;
	
	View.OnClickListener footerClickListener=new MagazineListLoadMoreListener(this);

	/**
	 * Rows are appended rather than replaced, so successive pages accumulate in items. IsDeliver 0
	 * becomes 未发货 and any other number 已发货; ReceiveType "shop" (any case) becomes 店铺 and anything
	 * else 会员. A response that does not end in "}" is treated as the end of the data and only
	 * changes the footer text.
	 */
	void loadMagazines(String json){
		
		//is it a valid result?
		if(!json.endsWith("}")) {//no, probably
			footerMessage.setText("数据加载完毕！");
		}
		else{
			JSONArray rows;
			try {
				
				JSONObject provider = new JSONObject(json);
				rows  = provider.getJSONArray("Result");
				for (int j = 0; j < rows.length(); j++) {
					JSONObject row = rows.getJSONObject(j);
					Map<String, Object> map = new HashMap<String, Object>();

					map.put("ISBN", row.getString("ISBN"));
					if(row.getInt("IsDeliver")==0)
						map.put("IsDeliver", "未发货");
					else
						map.put("IsDeliver", "已发货");
					
					if(row.getString("ReceiveType").equalsIgnoreCase("shop"))
						map.put("ReceiveType", "店铺");
					else
						map.put("ReceiveType", "会员");
					
					map.put("ReceiveNO", row.getString("ReceiveNO"));
					map.put("Count", row.getString("Count"));
					items.add(map);
				}				
			} catch (JSONException e) {
				// Rows parsed before the failing one stay in items, and the adapter below is still
				// rebuilt with them.
				Toast.makeText(MagazineListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			//listview adapter
			adapter = new SimpleAdapter(context, items, R.layout.magazine_list_item,
					new String[] { "ISBN", "IsDeliver", "ReceiveType","ReceiveNO", "Count" },
		              new int[] { R.id.tvContent00, R.id.tvContent10, R.id.tvContent15,R.id.tvContent20, R.id.tvContent30 });
			
			listView.setAdapter(adapter);		
		}
	}
	
	/**
	 * Returns whatever ServerRequest.postMap gives back for these parameters, which loadMagazines
	 * expects to be the JSON response for page pageIndex.
	 */
	final String requestMagazineOrders(){
		
		HashMap<String,String> params = new HashMap<String,String>();	
		params.put("servicename", "MagazineOrderService");
		params.put("action", "getall");
		params.put("entityID",ZkbrApplication.getCustomerId ());
		params.put("entityType","customer");
		params.put("pageIndex", String.valueOf(pageIndex));
		
		String requestUrl = new ServerRequest().postMap(params,"");
		
		return requestUrl;
	}
	
	
	@Override
	protected void initViews() {
		
		setContentView(R.layout.magazine_list_layout);
		
		listView = (ListView) this.findViewById(R.id.listview);
		
		items=new ArrayList();

		loadingDialog = new LoadingDialog(this);
		LayoutInflater inflater=LayoutInflater.from(MagazineListActivity.this);
		View loadMoreView = inflater.inflate(R.layout.list_footer2, null);
		this.loadMoreView=(LinearLayout) loadMoreView.findViewById(R.id.loading_more);
		footerMessage=(TextView) loadMoreView.findViewById(R.id.loading_footer2_msg);

		
		// Either branch ends with the freshly inflated footer added once; the else branch only
		// runs when the list already has footers.
		if(listView.getFooterViewsCount()<=0)
			listView.addFooterView(loadMoreView);
		else{
			listView.removeFooterView(loadMoreView);
			listView.addFooterView(loadMoreView);
		}
		
		// The footer is added before setAdapter, the order older Android versions require for
		// footers to appear.
		listView.setAdapter(adapter);
		
		loadMoreView.setOnClickListener(footerClickListener);
		
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Clearing and notifying before the reload keeps the list from showing the previous
		// visit's rows while the first page loads.
		items.clear();
		if(adapter!=null)
			adapter.notifyDataSetChanged();

		pageIndex=1;
		
		footerMessage.setText("加载更多...");
		//load data from the server
		new MagazineListLoadTask(MagazineListActivity.this).execute();
	}
	
}
