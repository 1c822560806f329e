/*
 * Lists the customer's coupons. Each onResume empties the list, removes cart entries of order type
 * "70" through CartDao, and starts a CouponBalanceTask. requestCoupons posts a CouponOrder
 * "getall" request for the current customer. parseCoupons turns the "Result" array into maps of
 * strings and binds a new CouponListAdapter over the shared coupons list.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.cart.CartDao;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.CouponListAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 客户优惠券
 * */
public class CouponBalanceActivity  extends BaseActivity {
	private ListView couponListView=null;
	LoadingDialog loadingDialog=null;
	private CouponListAdapter couponAdapter=null;
	private List coupons=new ArrayList();

	void parseCoupons(String json){
		// A reply that does not end with "}" is treated as having no coupons. Only a toast is
		// shown, and the list keeps its current, already emptied, contents.
		if(json.endsWith("}")){
			try {
				JSONObject couponJson=new JSONObject(json);
				JSONArray jsonArray=couponJson.getJSONArray("Result");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemJson= jsonArray.getJSONObject(i);
					Iterator<String> it=itemJson.keys();
					Map<String, String> coupon=new HashMap<String, String>();
					while(it.hasNext())
					{
						String key=it.next();
						String value=itemJson.getString(key);
						coupon.put(key, value);
					}
					// Entries are added to the list field, so the list is only free of duplicates
					// because onResume clears it first.
					coupons.add(coupon);
				}
			} catch (Exception e) {
				Toast.makeText(CouponBalanceActivity.this, "网络异常", Toast.LENGTH_LONG).show();
			}
			// A new adapter is built on every successful parse, and each gets the list and the
			// adapter click listener.
			couponAdapter=new CouponListAdapter(coupons,CouponBalanceActivity.this,adapterClickListener);
			couponListView.setAdapter(couponAdapter);
		}else{
			Toast.makeText(CouponBalanceActivity.this, "没有优惠券", Toast.LENGTH_LONG).show();
		}

	}
	
	final String requestCoupons(){
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("servicename", "CouponOrder");
		params.put("action", "getall");
		params.put("entityID", ZkbrApplication.getCustomerId());
		params.put("entityType", "customer");
		return new ServerRequest().postMap(params, "");
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.coupon_list);
		couponListView=(ListView)this.findViewById(R.id.coupon_listview);
		loadingDialog=new LoadingDialog(CouponBalanceActivity.this);
		couponListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 优惠券列表点击监听
	 */
	AdapterView.OnItemClickListener itemClickListener= new CouponBalanceItemClickListener(this);

	/**
	 * 定义适配器监听
	 */
	View.OnClickListener adapterClickListener=new CouponBalanceCustomerClickListener(this);

	@Override
	protected void onResume() {
		super.onResume();
		// The existing adapter is notified right away, so the old entries disappear before the
		// reload finishes.
		coupons.clear();
		if(couponAdapter!=null)
			couponAdapter.notifyDataSetChanged();
		CartDao cartDao=new CartDao(this);
		// The cart cleanup runs before the load task is started.
		cartDao.removeByOrderType("70");
		new CouponBalanceTask(this).execute(new String[] { "getCoupon" });
	}

}
