/*
 * A bonus detail view with a period spinner, a query button and a result list. loadCalDates starts
 * DianbuDetailLoadTask for "calDateList". showCalDates turns a JSON "Result" array into NamedValue
 * spinner items: each name is CalDate formatted as yyyy-MM-dd, and each value is the CalPeriod.
 * requestShopBonusHistory posts a BonusService history request for the current customer and the
 * selected period. showDetails maps each "Result" object into a row for the six-column item
 * layout. The query button is handled by DianbuDetailClickListener.
 */
package com.garbevia.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.phone.R;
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
import org.json.JSONException;
import org.json.JSONObject;

public class DianbuDetailList extends RelativeLayout{
	private Context context;
	private SimpleAdapter detailAdapter;
	private List detailRows = new ArrayList();
	private ListView detailList;
	LoadingDialog busyIndicator;
	boolean dataLoaded = false;
	
	private Spinner dateSpinner = null;
    private Button queryButton = null;
    
	public DianbuDetailList(Context context) {
		this(context, null);
	}
	
	public DianbuDetailList(Context context, AttributeSet set){
		super(context, set);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.dianbu_detail_list, this, true);
		busyIndicator = new LoadingDialog(this.context);
        dateSpinner = (Spinner) findViewById(R.id.dianbu_detial_list_dateList);
        queryButton = (Button) findViewById(R.id.dianbu_detial_btn);
        detailList = (ListView) findViewById(R.id.dianbu_detail_listview);
        detailRows = new ArrayList();
        // queryClickListener is a field initializer, which runs right after super(), so it is
        // already set here.
        queryButton.setOnClickListener(queryClickListener);
	}
	
	/**
	 * jsonStr must not be null. Any reply that does not end with "}" is treated as no data.
	 */
	final void showDetails(String jsonStr) {
		// The same list backs the current adapter, so clearing it empties what is shown until a
		// new adapter is set.
		detailRows.clear();
 		try {
	            if (jsonStr.endsWith("}")) {
	            	JSONArray jsonArray = (new JSONObject(jsonStr)).getJSONArray("Result");
	            	for (int i = 0; i < jsonArray.length(); i++) {
	            		JSONObject jsonObject = jsonArray.getJSONObject(i); 
	            		Map row = new HashMap();
	            		for(Iterator iterator = jsonObject.keys(); iterator.hasNext();){
	            			String key = (String) iterator.next();
	            			// Only the 店补 value is read as a number and formatted to two decimals.
	            			// Every other key is kept as a string, and keys the item layout does
	            			// not list are ignored.
	            			String value = key.equalsIgnoreCase("店补") ? 
	            					FormatUtils.formatTwoDecimals(jsonObject.getDouble(key)) : 
	            					jsonObject.getString(key);
	            			row.put(key, value);
	            		}
	            		detailRows.add(row);
	            	}  
	            } else {
	            	Toast.makeText(context, "没有数据！", Toast.LENGTH_SHORT).show();
	            }
	 		 	// A new adapter is built even in the no-data case, so the list then shows empty.
	 		 	detailAdapter = new SimpleAdapter(context, detailRows, R.layout.dianbu_detail_item, 
	 		 				new String[] { "订货单编号", "订货时间", "店补类型", "订货类型", "订货业绩", "店补" },
	 		 				new int[] { R.id.tvOrderNO, R.id.tvCreateDateTime, R.id.tvDianBuType, R.id.tvOrderType, R.id.tvSale, R.id.tvDianBu });
	 		        detailList.setAdapter(detailAdapter);
	 		       detailAdapter.notifyDataSetChanged();
	        } catch (JSONException e) {
	        	// Rows parsed before the failure stay in detailRows. Notifying the existing
	        	// adapter shows those rows. With no adapter yet, the list is left as it was.
	        	if (detailAdapter != null) {
	        		detailAdapter.notifyDataSetChanged();
	        	}
	        	Toast.makeText(this.context, "网络异常", Toast.LENGTH_SHORT).show();
	        }
	}
	final String requestShopBonusHistory() {
		HashMap values = new HashMap();
		
        values.put("servicename", "BonusService");
        values.put("action", "getbonushistoryshop");
        values.put("customerID", ZkbrApplication.getCustomerId());
        // The selected NamedValue's value is the CalPeriod that showCalDates stored. With no period
        // loaded yet nothing is asked, and the empty reply shows as no data.
        NamedValue period = (NamedValue) dateSpinner.getSelectedItem();
        if (period == null) {
        	return "";
        }
        values.put("calPeriod", period.getValue());
        return  new ServerRequest().postMap(values, "");
	}
	
	/**
	 * A reply that does not end with "}" leaves the spinner's previous adapter in place.
	 */
	final void showCalDates(String jsonStr){
		List dateList = new ArrayList();
		 
		if (jsonStr.endsWith("}")) {
                try {
                	JSONArray jsonArray = (new JSONObject(jsonStr)).getJSONArray("Result");
                	for (int i = 0; i < jsonArray.length(); i++) {
                		JSONObject jsonObject = jsonArray.getJSONObject(i);
                		
            			NamedValue nv = new NamedValue();
            			nv.setName(FormatUtils.formatDate(jsonObject.getString("CalDate"), "yyyy-MM-dd"));
            			nv.setValue(jsonObject.getString("CalPeriod"));
                		dateList.add(nv);
                	}  
                } catch (JSONException e) {
                	// Dates parsed before the error are still placed in the spinner below.
                	Toast.makeText(this.context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                
                ArrayAdapter<NamedValue> arrayAdapter = new ArrayAdapter<NamedValue>(context, 
                		android.R.layout.simple_spinner_item, dateList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
                dateSpinner.setAdapter(arrayAdapter);
        } else {
        	Toast.makeText(this.context, "没有开放的期数", Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Unlike requestShopBonusHistory, this request carries no customer ID or period.
	 */
	final String requestBonusStatuses() {
		HashMap values = new HashMap();
		
        values.put("servicename", "BonusService");
        values.put("action", "getbonusstatuslistopen");
        return  new ServerRequest().postMap(values, "");
	}
	
	public void loadCalDates() {
		new DianbuDetailLoadTask(this).execute(new String[] { "calDateList" });
	}
	View.OnClickListener queryClickListener = new DianbuDetailClickListener(this);
}
