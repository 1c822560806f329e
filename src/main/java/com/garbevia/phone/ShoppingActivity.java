/*
 * Lists product categories in a ListView. initViews starts ShoppingLoadTask, and requestCategories
 * fetches the category list from ProductService. showCategories turns the JSON reply into list
 * rows, and taps on a row go to ShopStyleItemClickListener.
 */
package com.garbevia.phone;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingActivity extends BaseActivity{
	
	/**
	 * One ServerRequest instance serves every call to requestCategories.
	 */
	private ServerRequest client = new ServerRequest();
	
	//property
	FrameLayout progressLayout = null;
	
	//ui components
	private ListView styleList = null;
	
	//actionLisener
	AdapterView.OnItemClickListener itemClickListener = new ShopStyleItemClickListener(this);

	final String requestCategories() {
		List<BasicNameValuePair> sb = new ArrayList<BasicNameValuePair>();
		sb.add(new BasicNameValuePair("servicename","ProductService"));
		sb.add(new BasicNameValuePair("action","getcategory"));
		// Returns the server's reply text as is; parsing is left to showCategories.
		return client.post(sb,"");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.page_shopping);
		
		progressLayout = (FrameLayout)findViewById(R.id.progressLayout);
		progressLayout.setVisibility(View.INVISIBLE);	
		
		styleList = (ListView) findViewById(R.id.style_list);
		styleList.setOnItemClickListener(itemClickListener);
		
		new ShoppingLoadTask(this).execute();
	}	

	public void showCategories(String resultStr) {
		try {
			JSONObject root = new JSONObject(resultStr);
			// Result carries the array as JSON text, so it is read as a string and parsed a second
			// time. An empty Result leaves the list unchanged.
			String ret = root.getString("Result");
			if (ret != null && !ret.equals("")) { 
				JSONArray data = new JSONArray(ret);
				List<Map<String, String>> data1 = new ArrayList<Map<String, String>>();
				// Example: a Result of [{"CategoryName":"Shoes","CategoryID":"7"}] yields one row
				// with TITLE "Shoes" and TAG "7", bound to shop_style_name and shop_style_tag.
				for (int i=0; i<data.length(); i++) {
					JSONObject node = (JSONObject)data.get(i);
					Map<String, String> item = new HashMap<String, String>();
					item.put("TITLE", node.getString("CategoryName"));
					item.put("TAG", node.getString("CategoryID"));
					data1.add(item);
				}
				SimpleAdapter adapter = new SimpleAdapter(this, data1, R.layout.shop_style_item, new String[]{"TITLE", "TAG"}, new int[]{R.id.shop_style_name, R.id.shop_style_tag});
				styleList.setAdapter(adapter);
			}
		} catch (Exception e) {
			// Any parse failure, including a missing key, is logged and shown as a short
			// network-error toast. String.valueOf turns a null message into the text "null".
			Log.e(AppConstants.errorLogName,String.valueOf(e.getMessage()));
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
