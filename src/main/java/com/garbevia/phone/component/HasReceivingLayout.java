/*
 * Lists the current customer's orders with flow status 1, with item taps handled by an
 * OrderItemClickListener given this view. load() starts a ReceivingLoadTask; requestOrders builds
 * the order-service call; parseOrders turns each element of the reply's Result array into an
 * OrderSummary appended to orders.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HasReceivingLayout extends RelativeLayout {
	List orders = new ArrayList();
	private String customerId = ZkbrApplication.getCustomerId();
	ListView listView = null;
	OrderConfirmAdapter adapter = null;
	private ReceivingLoadTask loadTask = null;
	AdapterView.OnItemClickListener itemClickListener = new OrderItemClickListener(
			this);
	Context context;
	
	public HasReceivingLayout(Context context) {
		this(context, null);
	}
	public HasReceivingLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		inflater.inflate(R.layout.hasreceiving_layout, this, true);
		listView = (ListView) this.findViewById(R.id.hasreceiving_list);
		listView.setOnItemClickListener(itemClickListener);
	}
	/**
	 * Orders are appended, not replaced. A missing key throws JSONException; FlowStatus is read as
	 * text and parsed to a short, so "1" works but a non-numeric value throws the unchecked
	 * NumberFormatException.
	 */
	final void parseOrders(String jsonResult) throws JSONException {
        JSONObject obj = new JSONObject(jsonResult);
        
		JSONArray array = obj.getJSONArray("Result");
		for (int i = 0; i < array.length(); i++) {
			OrderSummary order = new OrderSummary();
			JSONObject item = array.getJSONObject(i);

			order.setOrderId(item.getLong("OrderID"));
			order.setOrderNo(item.getString("OrderNO"));

			order.setStatus(item.getString("Status"));
			order.setCreateTime(item.getString("CreateTime"));

			order.setFlowStatus(Short.parseShort(item.getString("FlowStatus")));

			orders.add(order);
		}
	}
	final String requestOrders() {
		Map param = new HashMap();
		param.put("action", "getordersbyflowstatus");
		param.put("servicename", "OrderService");
		param.put("customerid", customerId);
		param.put("flowstatus", "1");
		param.put("page", "1");
		// Only the first page of at most 10 orders is requested.
		param.put("pagesize", "10");
		return new ServerRequest().postMap(param, "");
	}
	public void load() {
		// Each call starts a new task; the field holds only the most recent one.
		loadTask = new ReceivingLoadTask(this);
		loadTask.execute();

	}
}
