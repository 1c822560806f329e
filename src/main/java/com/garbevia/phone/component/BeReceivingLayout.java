/*
 * Lists the current customer's orders that have flow status 3 and lets the user act on them. The
 * constructor inflates the list layout, starts a BeReceivingTask bound to this layout with
 * "onload" and attaches BeReceivingItemClickListener to the list. requestOrders asks OrderService
 * for the first page of ten such orders. parseOrders turns a reply into OrderSummary objects
 * appended to receivedOrders. submitFlowStatus posts flow status 1 for one order id, and
 * reloadOrders starts another load task.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garbevia.model.OrderSummary;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.OrderConfirmAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeReceivingLayout extends RelativeLayout {

	/**
	 * Raw list of OrderSummary objects filled by parseOrders. Nothing in this class clears it, so
	 * each parse adds to the earlier entries.
	 */
	List receivedOrders = new ArrayList();

	private String customerId = ZkbrApplication.getCustomerId();
	ListView orderListView = null;
	OrderConfirmAdapter orderAdapter = null;
	BeReceivingTask orderLoader = null;
	Context context;
	/**
	 * Built during field initialization, before the constructor body runs, so the listener gets
	 * this layout before the list exists; it is attached to the list at the end of the
	 * constructor.
	 */
	AdapterView.OnItemClickListener itemClickListener = new BeReceivingItemClickListener(this);

	public BeReceivingLayout(Context context) {
		this(context, null);
	}

	public BeReceivingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.hasreceiving_layout, this, true);

		// 加载配送待收货信息
		this.orderListView = (ListView) findViewById(R.id.hasreceiving_list);
		orderLoader = new BeReceivingTask(this);
		orderLoader.execute(new String[] { "onload" });
		
		// 绑定列表单击事件处理器
		orderListView.setOnItemClickListener(this.itemClickListener);
	}
	
	/**
	 * Sends the order id as decimal text, e.g. 1024 becomes "1024", with flowstatus "1", and
	 * returns the raw server reply.
	 */
	String submitFlowStatus(long ID) {
		
		HashMap map = new HashMap<String, String>();
		map.put("action", "updateflowstatus");
		map.put("servicename", "OrderService");
		map.put("orderid", String.valueOf(ID));
		map.put("flowstatus", "1");
	
		ServerRequest formPostTask = new ServerRequest();
	
		return formPostTask.postMap(map, "");
	}
	
	/**
	 * Errors are not caught here: a malformed reply or a missing key throws JSONException to the
	 * caller. FlowStatus is read as text and parsed, e.g. "3" becomes 3; a non-numeric value
	 * throws NumberFormatException.
	 */
	void parseOrders(String orderList) throws JSONException{
		JSONObject objList = new JSONObject(orderList);

		// 解析Result中的订单信息
		JSONArray jsonArray = objList.getJSONArray("Result");

		for (int i = 0; i < jsonArray.length(); i++) {
			OrderSummary order = new OrderSummary();

			JSONObject objItem = jsonArray.getJSONObject(i);
			order.setOrderId(objItem.getLong("OrderID"));
			order.setOrderNo(objItem.getString("OrderNO"));
			order.setStatus(objItem.getString("Status"));
			order.setCreateTime(objItem.getString("CreateTime"));
			order.setFlowStatus(Short.parseShort(objItem.getString("FlowStatus")));
			
			this.receivedOrders.add(order);
		}
	}
	
	/**
	 * Only page 1 with a page size of 10 is requested, so at most the first ten matching orders
	 * are fetched.
	 */
	final String requestOrders() {
	
		HashMap map = new HashMap<String, String>();
		map.put("action", "getordersbyflowstatus");
		map.put("servicename", "OrderService");
		map.put("customerid", customerId);
		map.put("flowstatus", "3");
		map.put("page", "1");
		map.put("pagesize", "10");
	
		ServerRequest formPostTask = new ServerRequest();
	
		return formPostTask.postMap(map, "");
	}
	
	/**
	 * Each reload creates a new task and replaces the reference held in orderLoader.
	 */
	public void reloadOrders() {
		orderLoader = new BeReceivingTask(this);
		orderLoader.execute(new String[] { "onload" });
	}
}
