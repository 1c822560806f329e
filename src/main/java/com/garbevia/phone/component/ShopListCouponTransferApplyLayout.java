/*
 * Shows the master shop's coupon transfer applications as a paged list with a load-more footer.
 * requestTransferApplies builds the request for the current pageIndex, and parseItems appends a
 * response's rows and creates the list adapter on first use. refresh resets the page, rows and
 * footer before starting ShopListCouponTransferApplyTask, and the footer's clicks go to
 * ShopListCouponTransferApplyClick. A response that does not end in "}" is read as the end of the
 * data.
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

public class ShopListCouponTransferApplyLayout extends RelativeLayout {
	private ServerRequest httpClient = new ServerRequest();
	
	private String cachedCustomerId = ZkbrApplication.getCustomerId();
	
	private boolean hasMore = true;
	
	private ListView resultList = null;
	
	private List items = new ArrayList();
	private SimpleAdapter adapter = null;
	
	LoadingDialog loadingDialog = null;
	
	private LinearLayout loadMoreView = null;
	private TextView footerMessage = null;
	
	/**
	 * One-based page number sent with each request; refresh puts it back to 1.
	 */
	int pageIndex = 1;
	
	/**
	 * Built during field initialization, before initViews attaches it to the footer row.
	 */
	View.OnClickListener loadMoreClickListener = new ShopListCouponTransferApplyClick(ShopListCouponTransferApplyLayout.this);	
	
	private Context context;
	
	public ShopListCouponTransferApplyLayout(Context context) {
		this(context, null);
	}
	
	public ShopListCouponTransferApplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.performance_bonus_group, this, true);
		loadingDialog = new LoadingDialog(context);
		
		resultList = (ListView)findViewById(R.id.performance_bonus_group_search_ListView);
				
		// The footer holds the load-more row and the message that parseItems and refresh change.
		View footerView = LayoutInflater.from(context).inflate(R.layout.list_footer2, null);		
		loadMoreView = (LinearLayout)footerView.findViewById(R.id.loading_more);
		loadMoreView.setOnClickListener(loadMoreClickListener);
		footerMessage = (TextView)footerView.findViewById(R.id.loading_footer2_msg);
		if (resultList.getFooterViewsCount() <= 0) {
			resultList.addFooterView(footerView);
		} else {
			resultList.removeFooterView(footerView);
			resultList.addFooterView(footerView);
		}
		
		// The adapter is still null here; the real SimpleAdapter is set on the first successful
		// parse.
		resultList.setAdapter(adapter);
	}
	
	void parseItems(String jsonString) {
		// A reply that does not end in "}" disables the load-more row and shows a finished message
		// in the footer.
		if (jsonString.endsWith("}")) {			
			try {
				JSONObject result = new JSONObject(jsonString);
				// This local array shadows the field; rows go into this.items, the list the
				// adapter shows.
				JSONArray items = result.getJSONArray("Result");
				
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					
					HashMap<String, String> kv = new HashMap<String, String>();
					// Every key of a row is copied as a string, but only the six keys named below
					// are shown.
					for (Iterator ii = item.keys(); ii.hasNext();) {
						String itemKey = (String)ii.next();	
						kv.put(itemKey, item.getString(itemKey));
					}
					// Rows are appended, so pages build up until refresh clears them.
					this.items.add(kv);
				}
				// The adapter wraps this.items and is created once, so later pages only need
				// notifyDataSetChanged.
				if (adapter == null) {
					adapter = new SimpleAdapter(context,
						this.items,
						R.layout.shop_list_goodstransferapplycoupon_item,
						new String[] { "CustomerNO", "FullName", "TransMoney", "AccountDate", "CouponPromotionName", "Memo" },
						new int[] { R.id.shop_list_transferapply_item_inCustomerNO, R.id.shop_list_transferapply_item_inCustomerFullName, R.id.shop_list_transferapply_item_Money, R.id.shop_list_transferapply_item_dateTime, R.id.shop_list_transferapply_item_couponPromotionName, R.id.shop_list_transferapply_item_memo });
				
					resultList.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				// Rows already appended from this response stay in the list; only a toast reports
				// the error.
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}			
		} else {
			loadMoreView.setEnabled(false);
			footerMessage.setText("数据加载完毕！");
		}
	}
	
	final String requestTransferApplies() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("servicename", "CouponOrder");
		params.put("action", "getcoupontransapply");
		params.put("shopID", ZkbrApplication.getMasterShopId());
		params.put("pageIndex", String.valueOf(pageIndex));
		
		return httpClient.postMap(params, "");
	}
	
	public void refresh(boolean refreshNow) {
		if (refreshNow) {
			pageIndex = 1;
			// Cleared before the task starts, so the first page is not appended after the old
			// rows.
			this.items.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Undoes the end-of-data state that parseItems sets, so more pages can be requested
			// again.
			loadMoreView.setEnabled(true);
			footerMessage.setText("获取更多...");
			
			new ShopListCouponTransferApplyTask(ShopListCouponTransferApplyLayout.this).execute(new Void[0]);
		}
	}	
}
