/*
 * Loads a page of customer relations from the server and shows them in a list. initViews binds a
 * CustomerRelationAdapter to the items list and starts CustomerRelationListTask with this
 * activity. requestCustomerRelations posts the paging request, and parseList appends the decoded
 * Customer objects to that same items list before notifying the adapter, so the list is changed in
 * place and never replaced.
 */
package com.garbevia.phone.book;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garbevia.model.Customer;
import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.adapter.CustomerRelationAdapter;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常旅客列表
 *
 */
public class CustomerRelationListActivity extends BaseActivity {
	Context appContext;				//Context
	View progressView;				//进度条视图
	private ListView listView = null;										//ListView句柄
	private CustomerRelationAdapter adapter;								//数据适配器
	/**
	 * Shared by the adapter and parseList; it is only appended to or trimmed, never reassigned,
	 * because the adapter holds this exact instance.
	 */
	private List items = new ArrayList();  									//ListView元素列表
	private ServerRequest apiClient = new ServerRequest();					//服务请求句柄
	/**
	 * Sent as pageindex, starting at page 1; with pageSize 10 the first request asks for rows 1 to
	 * 10. Neither value is changed in this class.
	 */
	private int pageIndex = 1;												//页索引
	private int pageSize = 10;												//分页大小
	
	//ListView选择事件处理
	private AdapterView.OnItemClickListener itemClickListener = new CustomerRelationItemClickListener(this);
	
	/**
	* 将返回的JSON转化成ListView数据并加载
	* @param result Json数据
	*/
	void parseList(String result) {
		JSONObject jsonObject;
		JSONArray jsonArray;
		// Size before this call, so a failure removes only the rows this call added; e.g. with 10
		// existing rows and a failure at the fourth new one, items is trimmed back to 10.
		int startSize = items.size();
		try {
			jsonObject = new JSONObject(result);
			jsonArray = jsonObject.getJSONArray("Result");
			
			// Every element of the Result array must carry all of the keys read below; getLong and
			// getString throw JSONException on a missing key, which lands in the rollback below.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				Customer customer = new Customer();
				customer.id = jsonItem.getLong("Id");
				customer.createTime = jsonItem.getString("CreateTime");
				customer.fullName = jsonItem.getString("FullName");
				customer.phone = jsonItem.getString("Phone");
				customer.sex = jsonItem.getString("Sex");
				customer.birthday = jsonItem.getString("Birthday");
				customer.qq = jsonItem.getString("QQ");
				customer.phone = jsonItem.getString("Phone");
				customer.memo = jsonItem.getString("Memo");
				items.add(customer);
			}
			//通知ListView数据有更新
			adapter.notifyDataSetChanged();
		} 
		catch (JSONException e) {
			// On malformed JSON or a missing key, customers appended earlier in the same call are
			// removed from items and the adapter is notified.
			items.subList(startSize, items.size()).clear();
			adapter.notifyDataSetChanged();
			Log.e("CustomerRelationList", "parseList failed", e);
			return;
		}
	}
	
	/**
	* 生成服务请求(list格式).
	* @return 返回JSON格式数据
	*/
	final String requestCustomerRelations(){
		//生成并配置请求参数
		List<NameValuePair> paramAry = new ArrayList<NameValuePair>();
		paramAry.add(new BasicNameValuePair("servicename", "CustomerRelationService"));
		paramAry.add(new BasicNameValuePair("action", "getbypage"));
		
		paramAry.add(new BasicNameValuePair("pageindex", String.valueOf(pageIndex)));
		paramAry.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
		paramAry.add(new BasicNameValuePair("customerid", ZkbrApplication.getCustomerId()));
		
		return this.apiClient.post(paramAry, "");
	}
	
	/**
	* 子类实现：初始化view
	*/
	@Override
	protected void initViews(){	
		super.setContentView(R.layout.customer_relation_list);
		appContext=getApplicationContext();  
		progressView = findViewById(R.id.progressLayout);
		
		listView = (ListView) findViewById(R.id.customer_relation_list);
		adapter = new CustomerRelationAdapter(appContext, items);
		listView.setAdapter(adapter);
		
		//绑定ListView事件
		listView.setOnItemClickListener(itemClickListener);

		//启动异步线程加载数据
		new CustomerRelationListTask(this).execute();
	}

}
