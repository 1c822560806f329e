/*
 * Collects the passengers and contact phone for a flight order, checks them, and sends the user on
 * to an address step or to credit card payment. initViews builds the screen, fills in a saved
 * booking phone and clears the "FlightCustomers" user-info entry. The select-customer image opens
 * SelectPassengerActivity. When that screen's result arrives in the activity extras, onResume
 * refills the passenger list, sets contactMan and stores the picked passengers under
 * "FlightPassengers". The next button runs checkPhone and then branches on the itinerary check
 * box, so a passenger pick must have happened through onResume before a submit can pass.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.widget.TabView;

import java.util.ArrayList;
import java.util.List;

public class FlightsOrderFillinActivity extends BaseActivity {
	
    /**
     * Two tabs: index 0 is mailing, index 1 is pick-up. The bar is hidden with index 0 selected,
     * and onClick reads its selected index to choose between delivery and self pick-up.
     */
    TabView deliveryTabs = null;    
    TextView originText = null;
    TextView titleText = null;
    
    EditText customerPhone = null;
    String phoneText = "";
    
    PopupWindow popupWindow = null;
    ListView unusedListView = null;
    int maxPassengers = 4;
	
	ListView customerList = null;
	ArrayAdapter passengerAdapter = null;
	/**
	 * Backing list of passengerAdapter, holding the raw ';'-split entries from onResume. Each row
	 * shows an entry's toString.
	 */
	List passengers = new ArrayList();
	
    boolean selfGet = false;
	
	CheckBox usedCheckBox = null;
    String phone = null;
    String contactMan = null;
    boolean hasTravelOrder = false;
    
    // 0 = none, 1 = send, 2 = self
    int ticketGetType = 0;

    @Override
	protected void initViews() {
    	setContentView(R.layout.flights_order_fillin);
    	frameGroup.putStringExtra("isFromHomePage", "0");

    	deliveryTabs = (TabView)findViewById(R.id.login_tab);
    	deliveryTabs.setItemLayouts(R.layout.tab_btn_left, R.layout.tab_btn_middle, R.layout.tab_btn_right);
    	deliveryTabs.setLabels(new int[]{R.string.itinerary_mailing, R.string.itinerary_accept});
    	deliveryTabs.selectTab(0);
    	deliveryTabs.setVisibility(View.GONE);
    	
    	findViewById(R.id.select_customer_img).setOnClickListener(this);
    	findViewById(R.id.next).setOnClickListener(this);
    	
    	customerList = (ListView)findViewById(R.id.customer_list);
    	findViewById(R.id.customer_list_layout).setVisibility(View.VISIBLE);
    	
    	// The adapter wraps passengers itself, so clearing or adding to that list followed by
    	// notifyDataSetChanged updates the rows.
    	passengerAdapter = new ArrayAdapter(context, R.layout.passenger_item, R.id.passenger_item_name, passengers);
    	customerList.setAdapter(passengerAdapter);

    	usedCheckBox = (CheckBox)findViewById(R.id.is_used);
    	usedCheckBox.setOnCheckedChangeListener(new FlightsOrderFillinCheckListener(this));
    	
    	customerPhone = (EditText)findViewById(R.id.customer_phoneno);
    	// A stored booking phone is copied in only when it is not empty.
    	if(!"".equalsIgnoreCase(ZkbrApplication.getUserInfo("bookphone")))
    		customerPhone.setText(ZkbrApplication.getUserInfo("bookphone"));
    	
    	// Each build of this screen resets this entry to empty.
    	ZkbrApplication.putUserInfo("FlightCustomers", "");
	}
    
    /**
     * Sizes the list tall enough to show every row without scrolling inside it. Each row is
     * measured at its natural size, and 3 px are added per gap between rows. For example, three 40
     * px rows give 120 + 2 * 3 = 126.
     */
    void updateListHeight() {
    	if(passengerAdapter != null) {
    		int totalHeight = 0;
        	for(int i=0;i<passengerAdapter.getCount();i++) {
        		View listItem = passengerAdapter.getView(i, null, customerList);
        		// Passing 0 for both specs means UNSPECIFIED, so each row reports its natural
        		// height.
        		listItem.measure(0,0);
        		totalHeight += listItem.getMeasuredHeight();
        	}
        	ViewGroup.LayoutParams params = customerList.getLayoutParams();
    		params.height = totalHeight + (passengerAdapter.getCount() - 1) * 3;
    		customerList.setLayoutParams(params);
    	}
    }

    /**
     * 
     * 验证手机号码等信息
     * @return 验证结果的提示信息
     */
    String checkPhone() {
    	// Returns the first failing prompt, or the sentinel "ok" that onClick compares against. An
    	// empty passenger list fails before the phone is read.
    	if(customerList.getCount() < 1) {
    		return "请填写乘机人";
    	}
    	
    	// Stores the phone in the field that onClick later puts into the bundle, so checkPhone
    	// must run before those puts.
    	phone = customerPhone.getText().toString();
    	if("".equalsIgnoreCase(phone)) {
    		return "请输入手机号码";
    	} else if(phone.length() != 11 || !phone.startsWith("1")){
    		return "请填写正确的手机号码";
    	}
    	
    	return "ok";
    }
    
    @Override
    public void onClick(View v) {
    	int vid = v.getId();
    	if(R.id.select_customer_img == vid) {
    		frameGroup.navigateTo(SelectPassengerActivity.class);
    	} else if(R.id.next == vid) {
    		String validateResult = checkPhone();
    		if(!"ok".equalsIgnoreCase(validateResult)) {
    			Toast.makeText(context, validateResult, Toast.LENGTH_SHORT).show();
    		} else {
    			Bundle bundle = new Bundle();
    			// When the check box is ticked, both branches go to AddressSelfGetActivity with
    			// the phone and ticketgettype. Only the self pick-up branch also passes
    			// contactman.
    			if(usedCheckBox.isChecked()) {
    				hasTravelOrder = true;
    				// Tab index 1 means self pick-up (type 2); anything else means delivery (type
    				// 1).
    				selfGet = deliveryTabs.getSelectedIndex() == 1 ? true:false;				
    				if(selfGet) {
    					ticketGetType = 2;
    				} else {
    					ticketGetType = 1;
    				}
    				if(!selfGet) {
    					bundle.putString("phone", phone);
    					// pass to address_self..
    					bundle.putInt("ticketgettype", ticketGetType);
    					frameGroup.navigateToWithTitleAndBundle(AddressSelfGetActivity.class, "选择地址", bundle);
    				} else {
    					bundle.putString("phone", phone);
    					bundle.putString("contactman", contactMan);
    					bundle.putInt("ticketgettype", ticketGetType);
    					frameGroup.navigateToWithTitleAndBundle(AddressSelfGetActivity.class, "选择地址", bundle);
    				}
    			} else {
    				// Saving the phone as "bookphone" lets the next initViews prefill it.
    				ZkbrApplication.putUserInfo("bookphone", phone);
    				bundle.putString("phone", phone);
    				bundle.putString("contactman", contactMan);
					bundle.putString("type", "flight");
    				// No itinerary is requested here, so hasTravelOrder and ticketGetType are false and 0.
    				hasTravelOrder = false;
    				ticketGetType = 0;
    				bundle.putBoolean("hastravelorder", hasTravelOrder);
    				bundle.putInt("ticketgettype", ticketGetType);
    				frameGroup.navigateToWithTitleAndBundle(CreditCardPayActivity.class, "信用卡支付", bundle);
    			}
    		}
		}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
		Bundle bundle = this.getActivityExtras();
		// Runs only when the extras carry resultCode equal to codeSelectTravellers. "passengers" is
		// ';'-separated, and the first entry's text before " / " becomes contactMan. For example,
		// "A / x;B / y" gives contactMan "A" and replaces the rows with two.
		if(bundle != null && bundle.containsKey("resultCode") && bundle.getInt("resultCode") == AppConstants.codeSelectTravellers ) {
			// Each entry keeps its " / " separator here, and the next loop splits on it.
			String[] customers = bundle.getString("passengers").split(";");
			// The picked passengers, as "name,type / number;" like the saved list, are the ones
			// the order sends.
			String picked = "";
			// Clearing first makes a repeated return replace the rows instead of adding to them.
			passengers.clear();
			for(int i=0;i<customers.length;i++) {
				if(i==0)
					contactMan = customers[i].split(" / ")[0];
				passengers.add(customers[i]);
				// Only the first " / " becomes ",". For example, "A / x" adds "A,x;" to picked.
				picked += customers[i].replaceFirst(" / ", ",") + ";";
			}
			// Overwritten on every return, so it always holds the latest pick.
			ZkbrApplication.putUserInfo("FlightPassengers", picked);
			passengerAdapter.notifyDataSetChanged();
			// Runs after the data change so the new row count is measured.
			updateListHeight();
		}
    }
}
