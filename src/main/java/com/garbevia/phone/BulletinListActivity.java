/*
 * Shows bulletins one page at a time for the current organisation. The items list is shared with
 * the BulletinAdapter. requestBulletins asks for the page in pageIndex, and parseResult appends
 * that page and marks the end when a page comes back short. onResume clears the list and starts
 * over only when the frame extra "isFromHomePage" is "1". The footer row and list rows get
 * listener objects built with this activity.
 */
package com.garbevia.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.BulletinAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 公告列表
 * */
public class BulletinListActivity extends BaseActivity {
	Context activityContext;
	private BulletinAdapter bulletinAdapter=null;
	private ListView listView=null;
	List items=new ArrayList<Map<String, String>>();
	private BulletinLoadTask loadTask=null;
	LoadingDialog loadingDialog;
	/**
	 * Pages are counted from 1, and requestBulletins sends whatever value this holds when it is
	 * called.
	 */
	int pageIndex=1;
	/**
	 * Used both as the page size sent to the server and as the threshold for detecting the last
	 * page.
	 */
	private int pageSize=5;
	private TextView footerMsg=null;
	private LinearLayout footerView=null;
	/**
	 * Set by parseResult and cleared only by the reset in onResume.
	 */
	boolean noMoreData;
	
	private View.OnClickListener footerClickListener=new LoadMoreClickListener(this);  //加载更多按钮监听

	private AdapterView.OnItemClickListener itemClickListener=new BulletinItemClickListener(this); 

	/**
	 * 判断没有更多数据
	 */
	private void showLoadComplete(){
		// A disabled footer no longer receives clicks, so no further load can be started from it
		// until onResume enables it again.
		footerMsg.setText("数据加载完毕！");
		footerView.setEnabled(false);
	}

	final String requestBulletins(){
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("action", "getall");
		params.put("servicename", "BulletinService");
		params.put("isshop", String.valueOf(ZkbrApplication.isShop()));
		params.put("orgid", String.valueOf(ZkbrApplication.getOrgId()));
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));
		return new ServerRequest().postMap(params, "");
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.bulletin_list_layout);
		activityContext=this;
		loadingDialog=new LoadingDialog(activityContext);
		listView=(ListView)this.findViewById(R.id.bulletin_list_listview);
		footerView=(LinearLayout) LayoutInflater.from(activityContext).inflate(R.layout.list_footer2, null);
		footerMsg=(TextView)footerView.findViewById(R.id.loading_footer2_msg);
		footerView.setOnClickListener(footerClickListener);
		listView.addFooterView(footerView);
		bulletinAdapter=new BulletinAdapter(this, items);
		listView.setAdapter(bulletinAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	public void parseResult(String result) throws JSONException{
		JSONObject json=new JSONObject(result);
		JSONArray jsonArray=json.getJSONArray("Result");
		int size=jsonArray.length();
		// With a page size of 5, a page of 3 items marks the end. A full page of 5 does not, even
		// if it is the last one, so the end is found only when the next request returns 0 items.
		if(size==0||size<pageSize) 
		{
			noMoreData=true;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, String> item=new HashMap<String, String>();
			JSONObject itemJson= jsonArray.getJSONObject(i);
			// Each value is stored with getString, which turns numbers and booleans into their
			// text form.
			Iterator<String> it=itemJson.keys();
			while(it.hasNext())
			{
				String key=it.next();
				String value=itemJson.getString(key);
				item.put(key, value);
			}
			// Pages are appended, not replaced, so the list grows with each load until onResume
			// clears it.
			items.add(item);
		}
		bulletinAdapter.notifyDataSetChanged();
		if(noMoreData){
			showLoadComplete();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String additionStr=frameGroup.getStringExtra("isFromHomePage");
		// Any other value leaves the loaded list and the paging state as they are.
		if(additionStr.equals("1"))
		{
			items.clear();
			bulletinAdapter.notifyDataSetChanged();
			
			// Paging restarts at page 1 and the footer is re-enabled, undoing what
			// showLoadComplete did.
			pageIndex=1;
			noMoreData=false;
			
			footerView.setEnabled(true);
			footerMsg.setText("获取更多...");
			loadTask=new BulletinLoadTask(this);
			// execute returns at once and the load finishes later, so setItems below runs before
			// any new items arrive. It hands the adapter the same list object.
			loadTask.execute(new String[0]);
			bulletinAdapter.setItems(items);
		}
	}
}
