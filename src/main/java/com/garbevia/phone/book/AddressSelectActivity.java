/*
 * Lets the user pick a postal delivery address, add a new one, and go on to card payment.
 * initViews splits the stored "DeliveryInfo" user setting on ";" into single-choice list rows. It
 * also reads phone and ticketGetType from the intent extras. The header's add button opens
 * AddressAddActivity for a result. onActivityResult appends the returned address to the list and
 * to the stored string. The ok button starts CreditCardPayActivity only when a row is checked.
 */
package com.garbevia.phone.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邮寄地址选择
 */
public class AddressSelectActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	TextView cancelView = null;
	TextView titleView = null;
	TextView okView = null;

	View noResultsView = null;
	ListView addressListView;

	View okButton = null;

	Context context = null;
	SimpleAdapter addressAdapter = null;

	/**
	 * Rows are maps with "key" and "name", bound by the adapter to the id and name text views of
	 * each row; the list view reads the checked state by position in this list.
	 */
	List addresses = new ArrayList();

	/**
	 * Holds the ";"-joined stored addresses as read at start; onActivityResult extends it and
	 * writes it back, so it must stay in step with the stored setting.
	 */
	String deliveryInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.address_select);
		initViews();
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		cancelView = (TextView) findViewById(R.id.common_head_cancel);
		cancelView.setText("取消");
		cancelView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.common_head_title);
		okView = (TextView) findViewById(R.id.common_head_ok);
		okView.setText("添加");
		okView.setOnClickListener(this);
		addressListView = (ListView) findViewById(R.id.address_info);
		noResultsView = findViewById(R.id.address_noresults);
		noResultsView.setOnClickListener(this);
		
		okButton = findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
		
		String address = ZkbrApplication.getUserInfo("DeliveryInfo");
		deliveryInfo = address;
		if(!"".equalsIgnoreCase(address)){
			String[] addr = address.split(";");
			for (int i = 0; i < addr.length; i++) {
				if (!"".equalsIgnoreCase(addr[i])) {
					Map item = new HashMap();
					// Every row gets the same key, the split length minus one: "A;;B" splits to
					// three parts, so both A and B get "2" and the empty middle part is skipped.
					item.put("key", addr.length - 1 + "");
					item.put("name", addr[i]);
					addresses.add(item);
				}
			}
		}
		addressAdapter = new SimpleAdapter(context, addresses,
				R.layout.select_customer_item, new String[] { "key", "name" },
				new int[] { R.id.select_customer_item_idnumber,
						R.id.select_customer_item_name });
		addressListView.setAdapter(addressAdapter);
		addressListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Single-choice mode with position 0 checked means the first address counts as selected
		// when the ok button is pressed without a tap.
		addressListView.setItemChecked(0, true);
		addressListView.setOnItemClickListener(this);
		// The list and the no-results view are swapped by row count so only one of them shows.
		if (addresses.size() > 0) {
			addressListView.setVisibility(View.VISIBLE);
			noResultsView.setVisibility(View.GONE);
		} else {
			addressListView.setVisibility(View.GONE);
			noResultsView.setVisibility(View.VISIBLE);
		}
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			phone = bundle.getString("phone");
			ticketGetType = bundle.getInt("ticketgettype");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without extras, or with any other result code, are ignored and the list stays as
		// it was.
		if (data != null && data.getExtras() != null) {
			// codeAddAddress is used both as the request code for AddressAddActivity and as the
			// result code checked here.
			if (resultCode == AppConstants.codeAddAddress) {
				String addressName = data.getStringExtra("name");
				String addressNo = data.getStringExtra("address");
				String addressZip = data.getStringExtra("postcode");
				Map item = new HashMap();
				// Added rows are keyed by the address name, unlike the stored rows, which carry
				// the count-based key.
				item.put("key", addressName);
				item.put("name", addressName + " / " + addressNo + " / "
						+ addressZip);
				// The row is added to the list even when the same entry is already stored; only
				// the write to storage is skipped for duplicates.
				addresses.add(item);
				addressAdapter.notifyDataSetChanged();
				if (addresses.size() > 0) {
					addressListView.setVisibility(View.VISIBLE);
					noResultsView.setVisibility(View.GONE);
				}
				// The new row is last, so checking size minus one selects it in place of the
				// previous choice.
				addressListView.setItemChecked(addresses.size() - 1, true);
				
				// Both sides are wrapped in ";" so only an identical whole stored entry counts as a
				// match.
				String entry = addressName + " / " + addressNo + " / " + addressZip;
				// Example: stored "A / 1 / 2;B / 3 / 4" and entry "B / 3 / 4" give ";A / 1 / 2;B /
				// 3 / 4;", which contains ";B / 3 / 4;", so nothing is appended.
				if ((";" + deliveryInfo + ";").indexOf(";" + entry + ";") < 0) {
					deliveryInfo += ";" + entry;
					ZkbrApplication.putUserInfo("DeliveryInfo",
							deliveryInfo);
				}
				
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		int viewId = arg0.getId();
		if (viewId == R.id.common_head_cancel) {
			this.finish();
		} else if (viewId == R.id.common_head_ok) {
			Intent intentAdd = new Intent(context, AddressAddActivity.class);
			intentAdd.putExtra("title", "新增邮寄地址");
			startActivityForResult(intentAdd, AppConstants.codeAddAddress);
		}else if(viewId == R.id.ok_button){
			// 判断选择状态
			SparseBooleanArray checkedItems = addressListView
					.getCheckedItemPositions();
			String state = "";
			// The loop stops at the first checked position; in single-choice mode there is at most
			// one.
			for (int i = 0; i < addresses.size(); i++) {
				if (checkedItems.get(i)) {
					state += "; "
							+ ((Map) addresses.get(i)).get("name").toString();
					break;
				}
			}
			// The selected text only decides whether to proceed. The intent carries phone, the
			// fixed type "flight", hastravelorder and ticketGetType.
			if (!state.equals("")) {
				Intent intent = new Intent(context, CreditCardPayActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("type", "flight");
				intent.putExtra("hastravelorder", true);
				intent.putExtra("ticketgettype", ticketGetType);
				startActivity(intent);
			} else {
				Toast.makeText(context, "请选择邮寄地址。", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Selection is tracked by the list's single-choice mode, so item clicks need no handling here.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	/**
	 * Stays 0, and phone stays null, when the activity is started without extras; both are passed
	 * on unchanged to the payment screen.
	 */
	int ticketGetType = 0;
	String phone = null;
}
