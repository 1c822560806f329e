/*
 * Shows one order as a header of labelled fields above a list of its lines. onCreate inflates the
 * layout, binds the views in initViews and reads "orderid" from the intent extras. It then runs
 * OrderDetailLoadTask with "Order" and "Details". requestOrderView and requestDetailView post that
 * id to two service actions. parseOrder fills the header from the first returned row, and
 * parseDetails turns every row into an OrderLine and sets a new adapter on the list. Both parse
 * methods touch views, so they must run on the UI thread.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevia.model.OrderLine;
import com.garbevia.phone.util.OrderDetailAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailListActivity extends Activity {
	
	/**
	 * 从订单列表中获得的订单id
	 */
	private String orderId = null;

    /**
     * 订单编号
     */
    private TextView orderNoLabel = null;

	private TextView orderNoText = null;

	private TextView statusLabel = null;

	private TextView statusText = null;

	private TextView orderTypeLabel = null;

	private TextView orderTypeText = null;

	private TextView createTimeLabel = null;

	private TextView createTimeText  = null;

	private TextView totalPvText  = null;

	private TextView totalPvLabel  = null;

	private TextView totalMoneyLabel  = null;

	private TextView totalMoneyText  = null;

    private ListView detailListView = null;
	
	/**
	 * 异步加载数据
	 */
	private OrderDetailLoadTask loadTask = null;

    String[] tokens = null;
	
	/**
	 * 单个订单数据集合
	 */
	private List details = null;
	
	private OrderDetailAdapter adapter = null;
	
	/**
	 * Must follow setContentView, because every lookup here reads the layout set there. It writes
	 * the fixed label texts and keeps the value views for the parse methods.
	 */
	private void initViews() {
		
		//订单编号
		orderNoLabel = (TextView)findViewById(R.id.order_details_orderno_View);
		orderNoLabel.setText("订单编号:");
		orderNoText = (TextView)findViewById(R.id.order_details_orderno_Text);
		
		statusLabel = (TextView)findViewById(R.id.order_details_status_View);
		statusLabel.setText("状态:");
		statusText = (TextView)findViewById(R.id.order_details_status_Text);
		
		orderTypeLabel = (TextView)findViewById(R.id.order_details_ordertype_View);
		orderTypeLabel.setText("订单类型:");
		orderTypeText = (TextView)findViewById(R.id.order_details_ordertype_Text);
		
		createTimeLabel = (TextView)findViewById(R.id.order_details_createdatetime_View);
		createTimeLabel.setText("建单时间:");
		createTimeText = (TextView)findViewById(R.id.order_details_createdatetime_Text);
		
		totalPvLabel = (TextView)findViewById(R.id.order_details_totalpv_View);
		totalPvLabel.setText("总PV:");
		totalPvText = (TextView)findViewById(R.id.order_details_totalpv_Text);
		
		totalMoneyLabel = (TextView)findViewById(R.id.order_details_totalmoney_View);
		totalMoneyLabel.setText("总金额:");
		totalMoneyText = (TextView)findViewById(R.id.order_details_totalmoney_Text);
		
		detailListView = (ListView)findViewById(R.id.order_details_orderdetail_ListView);
        
	}

	
	
	
	/**
	 * 获取订单信息请求
	 */
	final String requestOrderView() {
		
		Map<String,String> fields = new HashMap<String,String>();
		fields.put("action", "getorderviewbyid");
		fields.put("servicename", "OrderService");
		// orderId is read once in onCreate before the load task starts, and both requests send it.
		fields.put("orderid",  orderId);
		
		
		String urlParameters = "";
		ServerRequest client = new ServerRequest();  
		return client.postMap(fields, urlParameters); 
	}

    final void parseOrder(String json) throws JSONException {

        // Only the first row is read. An empty "Rows" array makes getJSONObject(0) throw
        // JSONException.
        JSONObject jsonObject = new JSONObject(json);
        JSONArray rows = jsonObject.getJSONArray("Rows");
        jsonObject = rows.getJSONObject(0);

        // Each getString throws if its key is missing, so a partly filled header can remain when a
        // later key is absent.
        orderNoText.setText(jsonObject.getString("OrderNO"));
        statusText.setText( jsonObject.getString("Status"));
        orderTypeText.setText(jsonObject.getString("OrderType"));
        createTimeText.setText(jsonObject.getString("CreateTime"));
        totalPvText.setText( jsonObject.getString("TotalPV"));
        totalMoneyText.setText(jsonObject.getString("TotalMoney"));

    }
	

	
	/**
	 * 获取订单详情请求
	 */
	final String requestDetailView() {
		
		Map<String,String> fields = new HashMap<String,String>();
		fields.put("action", "getdetailviewbyid");
		fields.put("servicename", "OrderService");
		fields.put("orderid",  orderId);
		
		
		String urlParameters = "";
		ServerRequest client = new ServerRequest();  
		return client.postMap(fields, urlParameters); 
	}

    final void parseDetails(String json) throws JSONException {

        // A fresh list is built on every call, so a second call replaces the lines instead of
        // adding to them.
        details = new ArrayList();
        JSONObject jsonObject = new JSONObject(json);
        JSONArray rows = jsonObject.getJSONArray("Rows");

        OrderLine line;

        for(int i = 0; i < rows.length(); i++) {

            line = new OrderLine();
            jsonObject = rows.getJSONObject(i);
            // A non-numeric ProductID, QTY, pv, Price, totalpv or totalmoney throws.
            line.setProductId(jsonObject.getLong("ProductID"));
            line.setProductNo(jsonObject.getString("ProductNo"));
            line.setProductName(jsonObject.getString("ProductName"));
            line.setQuantity(jsonObject.getInt("QTY"));
            line.setPv(jsonObject.getDouble("pv"));
            line.setPrice(jsonObject.getDouble("Price"));
            line.setTotalPv(jsonObject.getDouble("totalpv"));
            line.setTotalMoney(jsonObject.getDouble("totalmoney"));

            details.add(line);
        }

        // A new adapter over the new list is set each time rather than notifying an old one.
        adapter = new OrderDetailAdapter(OrderDetailListActivity.this,details);
        detailListView.setAdapter(adapter);
    }

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
  	 
  	    super.onCreate(savedInstanceState);
  	    setContentView(R.layout.order_details_list);
  	    
  	    initViews();

  	 //获取上级传递过来的订单Id
  	 Bundle bundle = OrderDetailListActivity.this.getIntent().getExtras();
  	 
  	 // getExtras returns null when the intent carries no extras, and this line then throws
  	 // NullPointerException. A missing "orderid" key leaves orderId null.
  	 orderId = bundle.getString("orderid");
  	 loadTask = new OrderDetailLoadTask(OrderDetailListActivity.this);
  	 // Started only after orderId is set, since both requests read it.
  	 loadTask.execute("Order","Details");
    }


}
