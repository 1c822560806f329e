/*
 * Shows a paged list of wallet transfer records. onResume clears the list, resets pageIndex to 1
 * and, when extras name a wallet, starts TransRecordsLoadTask. Server answers reach parseRecords
 * through the static showRecords and are appended as row maps to records, the list behind the
 * SimpleAdapter. requestCustomerRecords and requestShopRecords build the query from walletId and
 * pageIndex, so both fields must hold the wanted values before a request runs. Clicks on the list
 * footer go to a TransRecordsClickListener.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包转账记录
 *
 */
public class WalletTransRecordsActivity extends BaseActivity {		
	
	private ListView listView=null;
	LoadingDialog loadingDialog=null;	
	private SimpleAdapter adapter=null;
	/**
	 * Backing list shared with the adapter: parseRecords only appends to it and onResume only
	 * clears it, and each change is followed by notifyDataSetChanged.
	 */
	private List records=new ArrayList();	
	/**
	 * Page number sent with each records request, starting at 1 on every resume.
	 */
	int pageIndex=1;
	private long walletId=0;
	
	private LinearLayout loadMoreView=null;
	private TextView loadMoreText=null;
	
	String type=null;
	
	View.OnClickListener loadMoreListener=new TransRecordsClickListener(this);
	
	/**
	 * Static entry point that lets the load task hand the server answer to the private parser.
	 */
	static void showRecords(WalletTransRecordsActivity activity, String result){
		activity.parseRecords(result);
	}

	/**
	 * 客户端解析转账记录并显示在列表中
	 * 
	 * @param result
	 *            服务器端answer,其中包括钱包转账记录
	 * */
	private void parseRecords(String result){
		Map itemMap;
		
		// Only a reply ending in "}" is parsed as JSON. Any other text is treated as the end of
		// the data: the footer is disabled and its label is changed.
		if (result.endsWith("}")) {
			try {
				
				
				JSONObject data = new JSONObject(result);
				JSONArray list = data.getJSONArray("Result");

				Iterator iterator;
				
				/**
				 * 遍历交易列表
				 */
				for (int i = 0; i < list.length(); i++) {
					JSONObject item=list.getJSONObject(i);
					iterator = item.keys();
					itemMap = new HashMap();					

					itemMap.put("TransTime", item.getString("TransTime"));															
					itemMap.put("TransType",item.getString("DictName"));					
					
					// Account type 26 stores whole numbers, and getInt drops any fraction, so 12.7
					// would show as 12; other account types go through
					// FormatUtils.formatTwoDecimals as doubles.
					if(item.getInt("AccountType")==26){
						itemMap.put("BalanceBefore",item.getInt("BalanceBefore"));	
						itemMap.put("MoneyAlter",item.getInt("MoneyAlter"));	
						itemMap.put("BalanceAfter",item.getInt("BalanceAfter"));	
					}
					else{
						itemMap.put("BalanceBefore",FormatUtils.formatTwoDecimals(item.getDouble("BalanceBefore")));	
						itemMap.put("MoneyAlter",FormatUtils.formatTwoDecimals(item.getDouble("MoneyAlter")));	
						itemMap.put("BalanceAfter",FormatUtils.formatTwoDecimals(item.getDouble("BalanceAfter")));	
					}
										
					itemMap.put("Memo", item.getString("Memo"));
					records.add(itemMap);
				}
				//刷新转账记录列表
				adapter.notifyDataSetChanged();

			} catch (Exception e) {
				// Rows parsed before the failing item are already in records, so the adapter is
				// refreshed before the network-error toast.
				adapter.notifyDataSetChanged();
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
		else{
			
			loadMoreView.setEnabled(false);
			loadMoreText.setText("数据加载完毕！");

		}
	}
	
	/**
	 * 请求客户端转账记录
	 * @return
	 */
	final String requestCustomerRecords(){
		// Customer query; unlike requestShopRecords it also sends the organisation id from
		// ZkbrApplication.
		HashMap paramMap = new HashMap();

			paramMap.put("servicename", "WalletService");
			paramMap.put("action", "getwalletrecordscustomer");
			paramMap.put("walletID", String.valueOf(walletId));
			paramMap.put("orgID", ZkbrApplication.getOrgId());
			
			paramMap.put("pageIndex", String.valueOf(pageIndex));
			
		return new ServerRequest().postMap(paramMap, "");	
	}
	
	/**
	 * 请求商家转账记录
	 * @return
	 */
	final String requestShopRecords(){
		HashMap paramMap = new HashMap();

		paramMap.put("servicename", "WalletService");
		paramMap.put("action", "getwalletrecordsshop");
		paramMap.put("walletID", String.valueOf(walletId));
		paramMap.put("pageIndex", String.valueOf(pageIndex));
	
		return new ServerRequest().postMap(paramMap, "");						
	}

	@Override
	protected void initViews() {
		
		setContentView(R.layout.wallet_records_list);
		
		listView=(ListView)findViewById(R.id.wallet_records_list);
		
		loadingDialog=new LoadingDialog(this);
		

		LayoutInflater layoutInflater = LayoutInflater.from(this);

		View myView = layoutInflater.inflate(R.layout.list_footer2, null);

		loadMoreView = (LinearLayout) myView.findViewById(R.id.loading_more);
		loadMoreText = (TextView) myView.findViewById(R.id.loading_footer2_msg);
		
		// The footer is attached before setAdapter is called further down, which older platform
		// versions require for addFooterView.
		if (this.listView.getFooterViewsCount() <= 0) {
			this.listView.addFooterView(myView);
		} else {
			this.listView.removeFooterView(myView);
			this.listView.addFooterView(myView);
		}

		loadMoreView.setOnClickListener(loadMoreListener);
		
			
			// Maps the six keys written by parseRecords to the item layout's text views in the
			// same order, so a key renamed in one place must be renamed in both.
			adapter =new SimpleAdapter(this,records,
					R.layout.wallet_records_item,
					new String[] {"TransTime", "TransType", "BalanceBefore","MoneyAlter", "BalanceAfter", "Memo" },
		                   new int [] {R.id.tv_TransTime,R.id.tv_TransType, R.id.tv_BalanceBefore,R.id.tv_MoneyAlter, R.id.tv_BalanceAfter,R.id.tv_Memo });
			
			listView.setAdapter(adapter);
			
	}


	@Override
	protected void onResume() {		
		super.onResume();
		
		// Each resume reloads from page 1, so rows from an earlier visit are dropped and the
		// footer label is reset first.
		records.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		
		loadMoreText.setText("加载更多...");
		
		Bundle extras = this.getActivityExtras();

		// Without extras there is no wallet to query, so the footer is marked finished and
		// disabled instead of starting a load.
		if (extras != null) {
			
			walletId = extras.getLong("walletID");
			type=extras.getString("type");			
			
			new TransRecordsLoadTask(this).execute(new String[0]);
		}
		else{
						
			loadMoreText.setText("数据获取完毕！");
			loadMoreView.setEnabled(false);
	           		
		}	
					
	}			
}
