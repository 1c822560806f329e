/*
 * Shows one order's header fields, contact details, goods lines and shipment numbers. Each
 * onResume clears the goods and express lists, reads orderID from the activity extras and starts
 * DealDetailLoadTask. That task makes three blocking requests one after another in the background
 * and returns the replies as a three-element array. onPostExecute stores each reply in its json
 * field and calls the matching fill method, in the order header, goods, express, then hides the
 * loading dialog. Both lists sit inside a ScrollView, so setListViewHeight gives each one a fixed
 * height that fits all its rows.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ServerRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealListDetailActivity extends BaseActivity {

	private TextView contactNameText, contactMobileText, contactPhoneText,contactZipText, contactAddressText, 
	contactMethodText, contactMemoText, amountText;
	private TextView entityNoLabel, entityNoText, orderNoText, statusText, flowStatusText, oldLoanText;
	private ListView goodsList;
	private SimpleAdapter goodsAdapter;
	/**
	 * Backs the goods adapter; fillGoods builds a new adapter over this list on every call.
	 */
	private List goodsData;
	private ListView expressList;
	private SimpleAdapter expressAdapter;
	private List expressData;
	

	com.garbevia.phone.component.LoadingDialog progressDialog = null;
	
	/**
	 * Read from the extras on each resume; when there are no extras it keeps its previous value,
	 * which is null before the first read, and is sent as is.
	 */
	private String orderId = null;	
	
	/**
	 * Raw replies from the three requests, kept only until the fill methods read them.
	 */
	String detailJson = null;
	String goodsJson = null;
	String expressJson = null;
		
    /**
     * Measures every row with no size constraint, sums the heights, adds one divider between each
     * pair of rows and fixes that sum as the list's layout height. For example, 3 rows of 60 px
     * with 1 px dividers give 180 + 1 * 2 = 182 px.
     */
    private void setListViewHeight(ListView listView) {        
        // Get the adapter of the listview
        Adapter listAdp = listView.getAdapter();
        // Initialize the height
        int totalHeight = 0;

        // Loop through all items within the scope of the list view.
        for (int i = 0; i < listAdp.getCount(); i++) {

            // Passing null as the convertView makes the adapter build a new row view for each
            // measurement.
            View listViewItem = listAdp.getView(i, null, listView);

            // Specify 0,0 for the width and height parms because we dont know our width/height yet
            listViewItem.measure(0, 0);

            // Add to the height the height of the item were on
            totalHeight += listViewItem.getMeasuredHeight();
        }

        // Get the layout parameters of the listview
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Set the height of the layout parameters
        // Remember that the height needs to include space for the dividers
        params.height = totalHeight + (listView.getDividerHeight() * (listAdp.getCount() - 1));

        // Set the new specs.
        listView.setLayoutParams(params);
        listView.clearFocus();
    }

	
	/**
	 * Runs after the goods reply is stored in goodsJson. Each item's Price, PV and QTY become
	 * price, credit and count. A JSONException ends parsing quietly and keeps the rows added so
	 * far. The adapter is rebuilt and the list resized even when the reply does not end with "}",
	 * in which case the list stays empty.
	 */
	final void fillGoods(){
		String result = goodsJson;
		// Cleared here too, so a reload that overlaps an earlier one does not add its rows twice.
		goodsData.clear();
		if (result.endsWith("}")) {			
			JSONArray ja;
			try {
				JSONObject js = new JSONObject(result);
				ja = js.getJSONArray("Result");					
				for (int i = 0; i <= ja.length(); i++) {
					/*
					ProductName
					PV 积分
					Price 单价
					Spec
					QTY 数量
					*/
					JSONObject jo = ja.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					// ProductName and Spec are joined with no separator; "Tea" and "500g" give
					// "Tea500g".
					map.put("name",
							jo.getString("ProductName") +
							jo.getString("Spec")
							);
					map.put("price",jo.getString("Price"));
					map.put("credit",jo.getString("PV"));
					map.put("count",jo.getString("QTY"));
					goodsData.add(map);
				}
				} catch (JSONException e) {				
				}
			}
		goodsAdapter = new SimpleAdapter(this,
				goodsData, 
				R.layout.deal_list_detail_item,
				new String[]{"name","price","credit","count"},
				new int[]{R.id.goods_name,R.id.goods_price,R.id.goods_credit,R.id.goods_count});
		goodsList.setAdapter(goodsAdapter);
		setListViewHeight(goodsList);
	}

	/**
	 * Does nothing unless the reply ends with "}". In that case the list is cleared, rebuilt from
	 * the "Result" array, bound to a new adapter and resized. Otherwise the list and adapter keep
	 * whatever state onResume left them in.
	 */
	final void fillExpress(){
		if (expressJson.endsWith("}")) {			
			expressData.clear();
			JSONArray ja;
			try {
				JSONObject js = new JSONObject(expressJson);
				ja = js.getJSONArray("Result");							
				for (int i = 0; i <= ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					// A tracking link is built from the item's courier code and number, stored
					// under "url" and bound to express_url. The number alone goes under "name".
					String t = "http://www.kuaidi100.com/chaxun?com=" + jo.getString("ExpressCode") + "&nu=" +  jo.getString("ExpressNO");
					String n = jo.getString("ExpressNO");
	        		Map<String, String> map = new HashMap<String, String>();
					map.put("url",t);
					map.put("name",n);
					expressData.add(map); 
				}
			} catch (JSONException e) {				
			}
			expressAdapter = new SimpleAdapter(this,expressData, R.layout.expressname_item, new String[]{"url", "name"}, new int[]{R.id.express_url, R.id.express_name});			
			expressList.setAdapter(expressAdapter);
		    setListViewHeight(expressList);				
		}
		
	}	
	
	/**
	 * Fills the header only when the reply ends with "}". Each field is read with getString, so a
	 * missing key throws. The catch then stops filling silently, and the fields after it keep
	 * their earlier text.
	 */
	final void fillOrderDetail(){				
		boolean success = detailJson.endsWith("}");
		
		JSONObject jo;
		try {
			if (success){
				jo = new JSONObject(detailJson);			
				// EntityType "customer" shows the member number from the application and "shop"
				// shows the shop number. Any other value leaves the label and number text
				// unchanged.
				if (jo.getString("EntityType").toLowerCase().equalsIgnoreCase("customer")){
					entityNoLabel.setText("会员编号");							
					entityNoText.setText(ZkbrApplication.getCustomerNo());					
				} else if (jo.getString("EntityType").toLowerCase().equalsIgnoreCase("shop")){
					entityNoLabel.setText("专卖店编号");							
					entityNoText.setText(ZkbrApplication.getMasterShopNo());					
				}	
				
				orderNoText.setText(jo.getString("OrderNO"));
				statusText.setText(jo.getString("Status"));
				flowStatusText.setText(FormatUtils.valueOrDefault(jo.getString("FlowStatus"),""));
				oldLoanText.setText(FormatUtils.valueOrDefault(jo.getString("OldLoan"),""));
				// "#0.00" always gives two decimals with no grouping; 12.5 becomes "12.50" and
				// 1234 becomes "1234.00".
				DecimalFormat dFormat = new DecimalFormat("#0.00");				
				amountText.setText(dFormat.format(Double.parseDouble(jo.getString("TotalAmount"))));				
			
				contactNameText.setText(FormatUtils.valueOrDefault(jo.getString("ReceiveMan"),""));				
				contactPhoneText.setText(FormatUtils.valueOrDefault(jo.getString("Phone"), ""));
				contactMobileText.setText(FormatUtils.valueOrDefault(jo.getString("Mobile"), ""));
				contactZipText.setText(FormatUtils.valueOrDefault(jo.getString("ZipCode"), ""));
								
				// Location is put directly in front of ReceiveAddress with no separator.
				contactAddressText.setText(jo.getString("Location") + FormatUtils.valueOrDefault(jo.getString("ReceiveAddress"), ""));				
				contactMethodText.setText(jo.getString("DistributionType"));
				contactMemoText.setText(FormatUtils.valueOrDefault(jo.getString("Memo"), ""));
			}						
		} catch (JSONException e) {			
		}
	}

	/**
	 * Its reply becomes detailJson and feeds the header fields in fillOrderDetail.
	 */
	final String requestOrderView(){
		String result = "";
		
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("servicename", "OrderService");
		map.put("action", "getorderviewbyid");
		map.put("orderID", orderId);
		
		ServerRequest svc = new ServerRequest();
		result = svc.postMap(map,"");		    		
		return result;
	}
	
	/**
	 * Its reply becomes goodsJson and feeds the goods list in fillGoods.
	 */
	final String requestOrderDetail(){
		String result = "";
		
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("servicename", "OrderService");
		map.put("action", "getdetailviewbyid");
		map.put("orderID", orderId);
		
		ServerRequest svc = new ServerRequest();
		result = svc.postMap(map,"");		    		
		return result;
	}

	/**
	 * Its reply becomes expressJson and feeds the shipment list in fillExpress.
	 */
	final String requestExpressInfo(){
		String result = "";
		
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("servicename", "OrderService");
		map.put("action", "getexpressinfo");
		map.put("orderID", orderId);
		
		ServerRequest svc = new ServerRequest();
		result = svc.postMap(map,"");		    		
		return result;
	}

	AdapterView.OnItemClickListener onExpressItemClickListener = new ExpressItemClickListener(this);
				

	@Override
	protected void initViews() {
		setContentView(R.layout.deal_list_detail_layout);			
		
		progressDialog = new com.garbevia.phone.component.LoadingDialog(this);
		
		entityNoLabel = (TextView)findViewById(R.id.deal_list_detail_layout_entityNO_view);
		entityNoText = (TextView)findViewById(R.id.deal_list_detail_layout_entityNO_txt);
		orderNoText = (TextView)findViewById(R.id.deal_list_detail_layout_orderNO_txt);
		statusText = (TextView)findViewById(R.id.deal_list_detail_layout_status_txt);
		flowStatusText = (TextView)findViewById(R.id.deal_list_detail_layout_flowStatus_txt);
		oldLoanText = (TextView)findViewById(R.id.deal_list_detail_layout_oldLoan_txt);

		goodsList = (ListView)findViewById(R.id.list_goods);
		expressList = (ListView)findViewById(R.id.list_express);

		amountText = (TextView)findViewById(R.id.tvAmount);
		
		contactNameText = (TextView)findViewById(R.id.contact_name);			
		contactPhoneText = (TextView)findViewById(R.id.contact_phone);
		contactMobileText = (TextView)findViewById(R.id.contact_mobile);
		contactZipText = (TextView)findViewById(R.id.contact_zip);
						
		contactAddressText = (TextView)findViewById(R.id.contact_address);
		contactMethodText = (TextView)findViewById(R.id.contact_method);
		contactMemoText = (TextView)findViewById(R.id.contact_memo);

		goodsData = new ArrayList();
		expressData = new ArrayList();
		
		expressList.setOnItemClickListener(onExpressItemClickListener);

		final ScrollView lv = (ScrollView)findViewById(R.id.scrollviewContainer);
		// Posting queues the runnable on the main thread, so it runs after initViews has returned.
		lv.post(new DealDetailScrollRunnable(this,lv));
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 清空已有的数据
		goodsData.clear();
		expressData.clear();
		if (goodsAdapter != null)
			goodsAdapter.notifyDataSetChanged();
		if (expressAdapter != null)
			expressAdapter.notifyDataSetChanged();

		Bundle bundle = this.getActivityExtras();		
		if (bundle != null) {
			orderId = bundle.getString("orderID");
		}

		new DealDetailLoadTask(this).execute(new Void[0]);
	}
		
	private class DealDetailLoadTask extends AsyncTask<Void,Void,String[]>{
		
		Activity owner;
		public DealDetailLoadTask(Activity owner) {
			super();
			this.owner = owner;			
		}
		
		@Override
		protected String[] doInBackground(Void... params) {
			// The slots are fixed by position: 0 is the order view, 1 the goods detail and 2 the
			// express info. onPostExecute relies on that order.
			String[] result = new String[3];
			
			// The requests run one after another, so the wait is the sum of all three.
			result[0] = requestOrderView();
			result[1] = requestOrderDetail();
			result[2] = requestExpressInfo();
			
			return result;
		}
		
		@Override
		protected void onPreExecute() {			
			progressDialog.showLoading();
		}
		
		@Override
		protected void onPostExecute(String[] result) {		
			detailJson = result[0];
			fillOrderDetail();
			
			goodsJson = result[1];
			fillGoods();
			
			expressJson = result[2];
			fillExpress();			
			
			// The dialog is hidden only after all three fill methods have run.
			progressDialog.hideLoading();		
		}		
	}
	
}
