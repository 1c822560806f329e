/*
 * Loads the self-pickup ticket addresses for the current flight and lets the user pick one before
 * card payment. initViews takes FlightNumber and AirCorpCode from SessionStore.getFlightDetail().
 * It then starts AddressSelfGetTask with this activity. fetchAddresses posts a GetSelfGetAddress
 * request, and parseAddressList turns a JSON response into list rows. Both stay package-visible
 * rather than private. The next button sends the checked address id and name, with the phone,
 * contact and ticketGetType extras, to CreditCardPayActivity through frameGroup.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自取票地址选择
 */
public class AddressSelfGetActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	ListView listView = null;
	View nextButton = null;
	SimpleAdapter addressAdapter = null;

	/**
	 * Each row map holds "AddressId" and "AddressName", which the adapter binds to the row's id
	 * and name views.
	 */
	List addresses = new ArrayList();
	/**
	 * Replaced in initViews by SessionStore.getFlightDetail(). It must hold FlightNumber and
	 * AirCorpCode for fetchAddresses.
	 */
	Map flightParams = new HashMap();
	String phone = null;
	String contactName = null;
	int ticketGetType = 0;
	View progressView = null;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.address_self_select);
		listView = (ListView) findViewById(R.id.self_getaddress);
		nextButton = findViewById(R.id.next);
		nextButton.setOnClickListener(this);

		addressAdapter = new SimpleAdapter(context, addresses,
				R.layout.select_customer_item, new String[] { "AddressId",
						"AddressName" }, new int[] {
						R.id.select_customer_item_idnumber,
						R.id.select_customer_item_name });
		listView.setAdapter(addressAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Position 0 is checked before any data arrives, so the first fetched address is selected
		// by default.
		listView.setItemChecked(0, true);
		listView.setOnItemClickListener(this);
		
		// flightParams must be set here before the task starts, because fetchAddresses reads it.
		flightParams = SessionStore.getFlightDetail();
		Bundle params = getActivityExtras();
		if(params!=null){
			phone = params.getString("phone");
			contactName = params.getString("contactman");
			ticketGetType = params.getInt("ticketgettype");
		}
		
		progressView = findViewById(R.id.progressLayout);
		new AddressSelfGetTask(this).execute();
	}
	
	/**
	 * Builds the "req" JSON by string joining: the application header, a fixed airport list PEK,
	 * PVG and SHA, and the flight number and carrier code. A missing map key is written as the
	 * text null.
	 */
	final String fetchAddresses(){
		List params = new ArrayList();
		String jsonRequest = "{" + ZkbrApplication.getHeader() 
						+ ",\"AirPortCodeList\":[\"PEK\",\"PVG\",\"SHA\"]" 
						+ ",\"FlightNumber\":\"" + flightParams.get("FlightNumber") + "\""
						+ ",\"AirCorp\":\"" + flightParams.get("AirCorpCode") + "\""
						+ "}";
		params.add(new BasicNameValuePair("action", "GetSelfGetAddress"));
		params.add(new BasicNameValuePair("compress", "false"));
		params.add(new BasicNameValuePair("req", jsonRequest));
		// Posts the three form fields to the booking address plus "Flight.aspx" and returns the
		// raw response text.
		return ServerRequest.getInstance().send(params,
				ZkbrApplication.getBookAddress() + "Flight.aspx", true);
	}
	
	/**
	 * The JSON object named result only carries the error message to the toast.
	 */
	void parseAddressList(String responseString){
		JSONObject result = new JSONObject();
		
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			// 是否有错
			boolean isError = jsonObject.getBoolean("IsError");
			// 无错
			if (!isError) {
				JSONArray selfgetAddressResponse = jsonObject
						.getJSONArray("SelfGetAddresseList");
				// 循环获取
				int count = selfgetAddressResponse.length();
				// Rows are appended without clearing, so a second parse of the same response would
				// list every address twice.
				for (int i = 0; i < count; i++) {
					JSONObject selfgetAddressObj = selfgetAddressResponse
							.getJSONObject(i);
					Map item = new HashMap();
					item.put("AddressId",
							selfgetAddressObj.getString("AddressId"));
					item.put("AddressName",
							selfgetAddressObj.getString("AddressName"));
					
					addresses.add(item);
				}
				addressAdapter.notifyDataSetChanged();
			} else {
				result.put("result",
						jsonObject.getString("ErrorMessage"));
				Toast.makeText(context, result.getString("result"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any failure, such as unparsable text, a missing key or a null response, ends here
			// with one generic toast. Rows added before the failure stay in the list, but the
			// adapter is not notified.
			Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onClick(View arg0) {
		int viewId = arg0.getId();
		if (viewId == R.id.next) {
			// 判断选择状态
			SparseBooleanArray checkedItems = listView
					.getCheckedItemPositions();
			String addrId = "";
			String state = "";
			// Takes the first checked row; an empty addrId afterwards means nothing is checked and
			// a toast asks for a choice.
			for (int i = 0; i < addresses.size(); i++) {
				if (checkedItems.get(i)) {
					addrId = ((Map) addresses.get(i)).get("AddressId").toString();
					state += ((Map) addresses.get(i)).get("AddressName").toString();
					break;
				}
			}
			
			if (!addrId.equals("")) {
				Bundle bundle = new Bundle();
				bundle.putString("addressname", state);
				bundle.putString("addressid", addrId);
				bundle.putString("phone", phone);
				bundle.putString("contactman", contactName);
				bundle.putBoolean("hastravelorder", true);
				bundle.putString("type", "flight");
				bundle.putInt("ticketgettype", ticketGetType);
				// frameGroup switches to the payment screen in place under the given title and
				// hands it the bundle.
				frameGroup.navigateToWithTitleAndBundle(CreditCardPayActivity.class, "信用卡支付", bundle);
			} else {
				Toast.makeText(context, "请选择自取地址。", Toast.LENGTH_SHORT).show();
			}
		} 
	}

}
