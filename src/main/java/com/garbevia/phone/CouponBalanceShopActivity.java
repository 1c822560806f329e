/*
 * Lists the coupons of the master shop. Each onResume empties the list, starts a
 * CouponShopBalanceTask, and removes cart entries of order type "50" through CartDao.
 * requestCoupons posts a CouponOrder "getall" request with entity type "shop". parseCoupons turns
 * the "Result" array into maps of strings and binds a new CouponListAdapter that uses the shop
 * click listener.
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

public class CouponBalanceShopActivity  extends BaseActivity{
	private ListView couponListView=null;
	LoadingDialog loadingDialog=null;
	private CouponListAdapter couponAdapter=null;
	private List coupons=new ArrayList();

	void parseCoupons(String json){
		// Any reply not ending with "}" only produces a "no coupons" toast, and the list keeps its
		// current contents.
		if(json.endsWith("}")){
			try {
				JSONObject couponJson=new JSONObject(json);
				JSONArray jsonArray=couponJson.getJSONArray("Result");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemJson= jsonArray.getJSONObject(i);
					Iterator<String> it=itemJson.keys();
					// Every key of a coupon is copied, with numbers and booleans stored as text by
					// getString.
					Map<String, String> coupon=new HashMap<String, String>();
					while(it.hasNext())
					{
						String key=it.next();
						String value=itemJson.getString(key);
						coupon.put(key, value);
					}
					coupons.add(coupon);
				}
			} catch (Exception e) {
				Toast.makeText(CouponBalanceShopActivity.this, "网络异常", Toast.LENGTH_LONG).show();
			}
			couponAdapter=new CouponListAdapter(coupons,CouponBalanceShopActivity.this,adapterClickListener);
			couponListView.setAdapter(couponAdapter);
		}else{
			Toast.makeText(CouponBalanceShopActivity.this, "没有优惠券", Toast.LENGTH_LONG).show();
		}

	}
	
	final String requestCoupons(){
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("servicename", "CouponOrder");
		params.put("action", "getall");
		// The coupons are looked up by the master shop id, not by the customer id.
		params.put("entityID", ZkbrApplication.getMasterShopId());
		params.put("entityType", "shop");
		return new ServerRequest().postMap(params, "");
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.coupon_list);
		couponListView=(ListView)this.findViewById(R.id.coupon_listview);
		loadingDialog=new LoadingDialog(CouponBalanceShopActivity.this);
		couponListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Listview的项目单击监听
	 */
	AdapterView.OnItemClickListener itemClickListener= new CouponShopItemClickListener(this);

	
	/**
	 * 定义适配器监听
	 */
	View.OnClickListener adapterClickListener=new CouponShopClickListener(this);

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps a resume from showing the same coupons twice, and the notify
		// empties the visible list at once.
		coupons.clear();
		if(couponAdapter!=null)
			couponAdapter.notifyDataSetChanged();
		new CouponShopBalanceTask(CouponBalanceShopActivity.this).execute(new String[] { "getCoupon" });
		// Unlike the customer coupon screen, the cart cleanup here runs after the load task has
		// been started.
		CartDao cartDao=new CartDao(this);
		cartDao.removeByOrderType("50");
	}

}
