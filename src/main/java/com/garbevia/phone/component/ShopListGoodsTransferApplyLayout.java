/*
 * Lists a shop's goods-wallet transfer applications page by page. refresh(true) clears the state
 * and starts ShopListGoodsTransferApplyTask. requestTransferApplies posts the current pageIndex to
 * WalletService, and showResult turns the JSON "Result" array into rows added to dataList. One
 * SimpleAdapter, made on the first parsed reply, shows that same list. The footer row triggers
 * clickListener and is switched off once a reply is not JSON.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListGoodsTransferApplyLayout extends RelativeLayout {

	private ServerRequest serverRequest = new ServerRequest();
	private String customerId = ZkbrApplication.getCustomerId();
	private boolean canLoad = true;
	private ListView listView = null;
	/**
	 * Shared with the adapter, which reads it directly; every append or clear needs
	 * notifyDataSetChanged to reach the screen.
	 */
	private List dataList = new ArrayList();
	private SimpleAdapter adapter = null;
	LoadingDialog loadingDialog = null;
	private LinearLayout loadMoreLayout = null;
	private TextView footerMsg = null;
	/**
	 * Sent as the pageIndex parameter. It is 1 at creation and after refresh, and this class never
	 * raises it.
	 */
	int pageIndex = 1;
    /**
     * Built together with the other fields, before initView runs, so it is ready to be set on the
     * footer.
     */
    View.OnClickListener clickListener=new ShopListGoodsTransferApplyClick(this);
	private Context context;

	public ShopListGoodsTransferApplyLayout(Context context) {
		this(context, null);
	}

	public ShopListGoodsTransferApplyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.performance_bonus_group, this, true);
		this.loadingDialog = new LoadingDialog(context);
		
		listView = (ListView) findViewById(R.id.performance_bonus_group_search_ListView);
		LayoutInflater inflater_footer2 = LayoutInflater.from(context);  
		View footer2 = inflater_footer2.inflate(R.layout.list_footer2, null);  
		loadMoreLayout=(LinearLayout)footer2.findViewById(R.id.loading_more);
		
		loadMoreLayout.setOnClickListener(clickListener);
		
		footerMsg=(TextView)footer2.findViewById(R.id.loading_footer2_msg);
		
		// Adds the footer while the list has no adapter yet, the order older ListView versions
		// require.
		if (listView.getFooterViewsCount() <= 0) {
			listView.addFooterView(footer2);
		} else {
			listView.removeFooterView(footer2);
			listView.addFooterView(footer2);
		} 

		// Sets a null adapter for now; the list holds just the footer until showResult attaches a
		// real one.
		listView.setAdapter(adapter);
	}
	
	
	void showResult(String scodeResultHtml) {
		
		// A reply not ending in "}", an empty one for example, means no more pages. The argument
		// must not be null.
		if (scodeResultHtml.endsWith("}")) {

				JSONObject scodeResult;
				try {
					scodeResult = new JSONObject(scodeResultHtml);
					JSONArray array = scodeResult.getJSONArray("Result");
					for(int i=0;i<array.length();i++){
						JSONObject BankCardInfo=array.getJSONObject(i);
						 
						HashMap item=new HashMap();
						 // Each key of the element becomes a map entry, with numbers converted to
						 // strings by getString.
						 for (Iterator it_code = BankCardInfo.keys(); it_code.hasNext();) {
	                		    String code = (String) it_code.next();
	                		    String codeTemp = BankCardInfo.getString(code);	                		    
	                		    item.put(code, codeTemp);
	                	 }
						 dataList.add(item);
						
					}
					// Created only on the first parsed reply; later replies only append and
					// notify. Missing keys among the five show as empty fields.
					if (adapter == null) {
						adapter=new SimpleAdapter(context,dataList,R.layout.shop_list_goodstransferapply_item, new String[]{"CustomerNO","FullName","TransMoney","AccountDate","Memo"},
								new int[]{R.id.shop_list_transferapply_item_inCustomerNO,R.id.shop_list_transferapply_item_inCustomerFullName,R.id.shop_list_transferapply_item_Money,R.id.shop_list_transferapply_item_dateTime,R.id.shop_list_transferapply_item_memo});
						listView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {		
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();				
				}	
		}else {
			// Disables the footer and shows "all data loaded"; refresh(true) is what enables it
			// again.
			loadMoreLayout.setEnabled(false);
			footerMsg.setText("数据加载完毕！");
		}
	}
	

	
	
	final String requestTransferApplies() {
		HashMap map = new HashMap();
        map.put("servicename", "WalletService");
		map.put("action", "getshopgoodswallettransapply");
		map.put("shopID", ZkbrApplication.getShopId());
		// Sent as text, so pageIndex 3 becomes "3".
		map.put("pageIndex", String.valueOf(pageIndex));
		return serverRequest.postMap(map,"");
	}
	
	public void refresh(boolean isRefresh) {
		if (isRefresh) {
			pageIndex=1;
   		    dataList.clear(); 
   		    // Clearing and notifying first empties the screen at once; the adapter is absent
   		    // before the first parsed reply.
   		    if (adapter != null) {
   		    	adapter.notifyDataSetChanged();
   		    }
   		    loadMoreLayout.setEnabled(true);
   		    footerMsg.setText("获取更多...");
			// Started after all paging state is back to the first page.
			new ShopListGoodsTransferApplyTask(this).execute(new Void[0]);
		}
	}

}
