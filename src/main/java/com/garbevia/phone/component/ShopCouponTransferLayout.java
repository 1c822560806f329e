/*
 * Builds the shop's coupon-transfer form, prefilled with the shop number and holder name from
 * application state. It loads the transferable coupons into a spinner and sends a transfer for the
 * chosen coupon. ShopCouponTransferTask does the work, and its string arguments name the steps:
 * refresh asks for "GetCouponList" and "Balance", while clearInputs asks only for "Balance" after
 * a form reset. requestCouponList, requestCouponBalance and submitTransfer each build a POST
 * parameter map and return the raw response text. parseCouponList turns the list response into
 * spinner entries and sets selectedCouponId, which the balance and transfer requests send.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.EditTextHelper;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCouponTransferLayout extends RelativeLayout {
	private EditText shopNoEdit = null;
	private EditText customerNameEdit = null;
	
	/**
	 * Package-private, so other classes in this package can read and change these views.
	 */
	EditText balanceEdit = null;
	EditText inMoneyEdit = null;
	EditText inCustomerNoEdit = null;
	private EditText inCustomerNameEdit = null;
	private EditText memoEdit = null;
	EditText pwd2Edit = null;
	
	Spinner couponSpinner = null;
	/**
	 * Holds NamedValue entries, and the spinner adapter wraps this same list, so it is changed in
	 * place and followed by notifyDataSetChanged.
	 */
	private List couponList = new ArrayList();
	/**
	 * Empty until a coupon list has been parsed, and reset to empty when parsing fails.
	 */
	String selectedCouponId = "";
	
	private Button submitButton = null;
	
	/**
	 * Read once when the view is constructed, so a later change of the application customer ID is
	 * not seen here; submitTransfer reads the ID afresh.
	 */
	private String cachedCustomerId = ZkbrApplication.getCustomerId();
	
	/**
	 * Whole positive numbers without a leading zero: "15" matches, "015" and "0" do not.
	 */
	Pattern integerPattern = Pattern.compile("^[1-9][0-9]*$");
	/**
	 * An integer part of at least 1, a dot and at most two decimals: "15.5" and "15.50" match,
	 * "15.505" does not.
	 */
	Pattern decimalPattern = Pattern.compile("^[1-9][0-9]*\\.[0-9]?[0-9]?$");
	/**
	 * Amounts below one with one or two decimals: "0.05", "0.5" and "0.55" match, "0.0" and "0.00"
	 * do not.
	 */
	Pattern smallDecimalPattern = Pattern.compile("^0\\.(0[1-9]|[1-9][0-9]?)$");
	
	private ServerRequest httpClient = new ServerRequest();
	String couponListResponse;
	private ArrayAdapter adapter;
	private String cachedUserId = ZkbrApplication.getCustomerId();
	
	LoadingDialog loadingDialog = null;
	Context context;
	
	/**
	 * Built during field initialization, which runs before initViews attaches it to the submit
	 * button.
	 */
	View.OnClickListener submitClickListener = new ShopCouponTransferClick(ShopCouponTransferLayout.this);	
	
	public ShopCouponTransferLayout(Context context) {
		this(context, null);
	}
	
	public ShopCouponTransferLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.shopcoupontransfer, this, true);
		
		shopNoEdit = (EditText)findViewById(R.id.wallet_transfer_add_txtShopNO);
		shopNoEdit.setText(ZkbrApplication.getMasterShopNo());
		EditTextHelper.setEditableState(shopNoEdit, true);

		customerNameEdit = (EditText)findViewById(R.id.wallet_transfer_add_txtMasterCustomerFullName);
		customerNameEdit.setText(ZkbrApplication.getUserInfo("FullName"));
		EditTextHelper.setEditableState(customerNameEdit, true);
		
		couponSpinner = (Spinner)findViewById(R.id.wallet_transfer_add_Coupon);
		
		balanceEdit = (EditText)findViewById(R.id.wallet_transfer_add_txtBalance);
		EditTextHelper.setEditableState(balanceEdit, true);
		inMoneyEdit = (EditText)findViewById(R.id.wallet_transfer_add_InMoney);
		inCustomerNoEdit = (EditText)findViewById(R.id.wallet_transfer_add_InCustomerNO);
		inCustomerNameEdit =  (EditText)findViewById(R.id.wallet_transfer_add_InCustomerFullName);
		memoEdit =  (EditText)findViewById(R.id.wallet_transfer_add_memo);
		pwd2Edit = (EditText)findViewById(R.id.wallet_transfer_add_pwd2);
		
		adapter = new ArrayAdapter(context,
				   android.R.layout.simple_spinner_item, couponList);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		submitButton = (Button)findViewById(R.id.wallet_transfer_add_btnEdit);
		submitButton.setOnClickListener(submitClickListener);

		loadingDialog = new LoadingDialog(context);
		
		couponSpinner.setOnItemSelectedListener(new ShopCouponSpinnerListener(ShopCouponTransferLayout.this));
	}	
	
	final String requestCouponBalance() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "getcouponbalance");
		params.put("servicename", "CouponOrder");
		params.put("entityID", ZkbrApplication.getMasterShopId());
		params.put("entityType", "shop");
		params.put("couponID", this.selectedCouponId);
		
		// Each call uses a fresh ServerRequest rather than the shared httpClient.
		return new ServerRequest().postMap(params, "");
	}

	final String requestCouponList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "getcoupontranslist");
		params.put("servicename", "CouponOrder");
		params.put("entityID", ZkbrApplication.getMasterShopId());
		params.put("entityType", "shop");
		
		return new ServerRequest().postMap(params, "");
	}
	final String submitTransfer() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "coupontransfer");
		params.put("servicename", "CouponOrder");
		params.put("currentCustomerID", ZkbrApplication.getCustomerId());
		params.put("currentCustomerNO", ZkbrApplication.getCustomerNo());
		params.put("outShopID", ZkbrApplication.getMasterShopId());
		params.put("outShopNO", ZkbrApplication.getMasterShopNo());
		// Sends whatever coupon parseCouponList last chose, or an empty string if no list has
		// loaded.
		params.put("couponID", this.selectedCouponId.toString());
		params.put("balance", balanceEdit.getText().toString());
		params.put("alterMoney", inMoneyEdit.getText().toString());
		params.put("inCustomerNO", inCustomerNoEdit.getText().toString());
		params.put("inCustomerFullName", inCustomerNameEdit.getText().toString());
		params.put("memo", memoEdit.getText().toString());
		// The second password is lower-cased before hashing, so "Abc1" and "abc1" send the same
		// digest.
		params.put("pwd2", FileSeedStore.md5(pwd2Edit.getText().toString().toLowerCase()));
		params.put("orgID", ZkbrApplication.getOrgId());
		
		return httpClient.postMap(params, "");
	}
	
	/**
	 * Only the entry fields are cleared; shop number, holder name, coupon choice and balance stay,
	 * and the balance is fetched again.
	 */
	final void clearInputs() {
		inMoneyEdit.setText("");
		inCustomerNoEdit.setText("");
		inCustomerNameEdit.setText("");
		memoEdit.setText("");
		pwd2Edit.setText("");
		
		new ShopCouponTransferTask(ShopCouponTransferLayout.this).execute(new String[] { "Balance" });
	}
	
	public void parseCouponList(String jsonString){
		// A response that does not end in "}" is ignored, leaving the current list and selection
		// as they were.
		if(jsonString.endsWith("}")){
			JSONObject result;
			try {
				result = new JSONObject(jsonString);
				JSONArray couponArray = result.getJSONArray("Result");
				couponList.clear();
				for(int i=0;i<couponArray.length();i++){
					
					JSONObject jsoncoupon = couponArray.getJSONObject(i);
					NamedValue couponvalue = new NamedValue();
					// A row missing either key throws, and the catch branch then empties the whole
					// list, including rows already added.
					couponvalue.setName(jsoncoupon.getString("CouponPromotionName"));
					couponvalue.setValue(jsoncoupon.getString("CouponID"));
					couponList.add(couponvalue);
				}
				adapter.notifyDataSetChanged();
				// The adapter is set after the list is filled, and the spinner's selected item is
				// then read back, so selectedCouponId matches the entry the spinner shows.
				couponSpinner.setAdapter(adapter);
				if(!adapter.equals(null)&&adapter.getCount()>0){					
					NamedValue selCoupon=(NamedValue)couponSpinner.getSelectedItem();
					selectedCouponId=selCoupon.getValue();
				}
			}catch (JSONException e) {				
				// After a parse failure no coupon stays selected, so a later balance or transfer
				// request sends an empty couponID.
				couponList.clear();
				adapter.notifyDataSetChanged();
				selectedCouponId = "";
				Toast.makeText(context,"网络异常",Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	public void refresh(boolean refreshNow) {
		if (refreshNow) {
			// The balance request sends selectedCouponId, which only a parsed coupon list sets,
			// and the list step is named first.
			new ShopCouponTransferTask(ShopCouponTransferLayout.this).execute(new String[] { "GetCouponList", "Balance" });
		}
	}
}
