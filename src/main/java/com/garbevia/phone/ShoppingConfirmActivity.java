/*
 * Order confirmation page for a member's online order. onResume resets the totals, then loadGoods
 * reads the cart items for the defaultDistribution order type from CartDao and sums price and PV.
 * fillDisplay shows those totals together with the shipping contact from the activity extras, and
 * OrderSubmitTask is then started with three action names. The request builders each post a map
 * through a new ServerRequest and return the reply text, which showLoanSections, showBalances and
 * showMoneyDetails can render. buildOrderJson serializes cartItems and contact, so loadGoods and
 * fillDisplay must have run before it.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.CartItem;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.cart.CartDao;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ServerRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingConfirmActivity extends BaseActivity{
	private ListView goodsList;
	private TextView dealerText;
	private TextView typeText;
	private TextView amountText;
	private TextView amountPvText;
	private SimpleAdapter goodsAdapter;	
	private Button submitButton;
	private TextView contactNameText;
	private TextView contactPhoneText;
	private TextView contactMobileText;
	private TextView contactZipText;
	private TextView contactAddressText;
	private TextView contactMethodText;
	private TextView contactMemoText;
	/**
	 * Set by fillDisplay from the "contact" extra and read by buildOrderJson. It stays null when
	 * the activity has no extras.
	 */
	private ShippingAddress contact;
	private TextView entityNoText;
	private TextView typeDisplayText;
	private RelativeLayout normalLayout;
	private CheckBox packageCheck;
	private LinearLayout normalLoanLayout;
	private LinearLayout oldLoanLayout;
	private LinearLayout oldLoanPayLayout;
	private LinearLayout normalMoneyLayout;
	private LinearLayout lowPvMoneyLayout;
	private LinearLayout datumMoneyLayout;
	private LinearLayout datumBalancePayLayout;
	private TextView normalMoneyText;
	private TextView lowPvAmountText;
	private TextView datumAmountText;
	private TextView normalLoanPayText;
	private TextView walletPayText;
	private TextView datumBalancePayText;
	private TextView normalLoanText;
	private TextView oldLoanWalletText;
	private CheckBox oldLoanPayCheck;
	String oldLoanWalletFlag;
	String walletData;
	String balanceData;
	
	/**
	 * goodsItems holds the display maps for goodsAdapter, while cartItems holds the CartItem
	 * objects that buildOrderJson sends.
	 */
	private List goodsItems = new ArrayList();
	private List cartItems = new ArrayList();
	CartDao goodsRepository = null;
	/**
	 * Running sums built by loadGoods. onResume zeroes them first because loadGoods only adds to
	 * them.
	 */
	private double totalAmount = 0.00;
	private double totalPv = 0.00;
	LoadingDialog loadingDialog = null;
	EditText pwdEdit;
	/**
	 * Order type key passed to getItemsByOrderType to choose which cart items this page confirms.
	 */
	String defaultDistribution = "60";
	
	View.OnClickListener submitClickListener = new ShoppingConfirmClickListener(this);
	
	/**
	 * Sets the list height to the sum of all row heights plus the dividers between rows, so every
	 * row is laid out at once. Each row is built through the adapter and measured with measure(0,
	 * 0), an unspecified spec that lets it take its natural size. Example: 3 rows of 80 px with a
	 * 2 px divider give 240 + 2 × 2 = 244 px.
	 */
	private void fixListHeight(ListView listView) 
	{  
	    int totalHeight = 0;   
	    
	    for (int i = 0; i < goodsAdapter.getCount(); i++) {   
	         View listItem = goodsAdapter.getView(i, null, listView);   
	         listItem.measure(0, 0);         
	         totalHeight += listItem.getMeasuredHeight();      
	    }    
	    ViewGroup.LayoutParams params = listView.getLayoutParams();      
	    params.height = totalHeight + (listView.getDividerHeight() * (goodsAdapter.getCount() - 1));    
	    listView.setLayoutParams(params);  
	} 
	
	private void loadGoods() {
		cartItems.clear();
		goodsItems.clear();
		
		// The clear above only empties the old list. This line replaces cartItems with the
		// repository's list for the order type.
		cartItems = goodsRepository.getItemsByOrderType(defaultDistribution);
		if (cartItems.size() > 0) {	
			for (Iterator itr = cartItems.iterator(); itr.hasNext();) {
				CartItem item = (CartItem) itr.next();
				Map map =  new HashMap();
				map.put("name", item.name);
				map.put("price", "价格:" + item.price);
				map.put("credit", "积分:" + item.pv);
				map.put("count", "数量:" + item.quantity);
				goodsItems.add(map);
				// Price and PV are stored as strings, so each is parsed before multiplying: price
				// "12.50" with quantity 2 adds 25.0. A non-numeric string throws
				// NumberFormatException out of this method.
				totalAmount += Double.parseDouble(item.price) * item.quantity;
				totalPv += Double.parseDouble(item.pv) * item.quantity;
			}			
		}
		
		goodsAdapter = new SimpleAdapter(this, goodsItems, R.layout.shopping_confirm_item,
				new String[] { "name", "price", "credit", "count" }, new int[] {
			R.id.goods_name, R.id.goods_price, R.id.goods_credit,
			R.id.goods_count });
		goodsList.setAdapter(goodsAdapter);
		// 动态设置列表的高度

		fixListHeight(goodsList);		
	}
	
	final void showBalances(String resultStr) {
		try {
			// Only a reply ending in "}" is parsed as JSON. Any other reply is shown to the user
			// as the toast text.
			if(resultStr.endsWith("}")){
				JSONObject root = new JSONObject(resultStr);
				JSONArray account = root.getJSONArray("Result");
				JSONObject node;
				for (int i = 0; i < account.length();) {
					node = account.getJSONObject(i);
					// Only account types 12 and 15 update a view, and other entries are skipped.
					// If a type repeats, the last entry's balance is the one shown.
					if(node.getInt("AccountType")==12){
						normalLoanText.setText(FormatUtils.formatTwoDecimals(node.getDouble("Balance")));
					}else if(node.getInt("AccountType")==15){
						oldLoanWalletText.setText(FormatUtils.formatTwoDecimals(node.getDouble("Balance")));
					}
					i++;
				}
			}else{
				Toast.makeText(ShoppingConfirmActivity.this, resultStr, Toast.LENGTH_SHORT).show();
			}	
		} catch (JSONException e) {
			// A missing Result array or field lands here.
			Toast.makeText(ShoppingConfirmActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void fillDisplay() {
		entityNoText.setText("会员编号"); 
		typeDisplayText.setText("会员在线订货");
		dealerText.setText(ZkbrApplication.getCustomerNo());
		// "#0.00" always gives two decimals and at least one integer digit, so 25 becomes "25.00"
		// and 0.5 becomes "0.50".
		DecimalFormat formatter = new DecimalFormat("#0.00");
		amountText.setText(formatter.format(totalAmount));
		amountPvText.setText(formatter.format(totalPv));
		
		Bundle b = getActivityExtras();
		// Without extras the contact views keep their layout text and contact stays unset.
		if (b != null) {
			contact = (ShippingAddress) b.getSerializable("contact");
			contactNameText.setText(contact.contactMan);
			contactPhoneText.setText(contact.phone);
			contactMobileText.setText(contact.mobile);
			contactZipText.setText(contact.zipCode);
			StringBuilder add = new StringBuilder();
			// Region and address are joined with nothing between them for display. The order JSON
			// sends only the address part.
			add.append(contact.region);
			add.append(contact.address);
			contactAddressText.setText(add.toString());
			contactMethodText.setText(contact.distributionTypeName);
			contactMemoText.setText(contact.memo);
		}
	}
	
	final void showLoanSections(String resultStr){
		// With "1" all three loan sections are shown, and any other reply shows only the normal
		// loan section. Nothing here hides a section, so one shown by an earlier reply stays
		// visible.
		if(resultStr.equalsIgnoreCase("1")){
			normalLoanLayout.setVisibility(View.VISIBLE);
			oldLoanLayout.setVisibility(View.VISIBLE);
			oldLoanPayLayout.setVisibility(View.VISIBLE);
		}else{
			normalLoanLayout.setVisibility(View.VISIBLE);
		}
		
	}	
	
	
	
	final String submitOrder(){
		Map sb = new HashMap();
		sb.put("servicename", "OrderService");
		sb.put("action", "addonlincustomeraddorder");
		sb.put("currentCustomerID", ZkbrApplication.getCustomerId());
		sb.put("orgID", ZkbrApplication.getOrgId());
		// The typed password is lowercased before hashing, so "AbC" and "abc" send the same pwd2
		// value.
		sb.put("pwd2", FileSeedStore.md5((pwdEdit.getText().toString()).toLowerCase()));
		// This is null when the cart is empty or the order JSON could not be built.
		sb.put("orderEntity", buildOrderJson());
		ServerRequest client = new ServerRequest();
		return client.postMap(sb, "");  
	}
		
	/**
	 * Builds {"Order":{...},"OrderDetails":[...]}. The order object carries the contact's delivery
	 * fields and the two checkboxes as 1 or 0, and each cart item becomes one detail with
	 * ProductID, Price, PV and QTY. It returns null when cartItems is empty, and any exception
	 * while building, such as an unset contact, ends with the same null. requestBalanceData and
	 * submitOrder both send this text.
	 */
	private String buildOrderJson(){
		try{
			if (cartItems.size()>0){
				JSONObject data = new JSONObject();
				JSONObject order = new JSONObject();  
				order.put("DistributionType", contact.distributionType); 
				order.put("ProvinceID", contact.provinceId);
				order.put("LocationID", contact.locationId);
				order.put("ReceiveAddress", contact.address);
				order.put("ReceiveMan", contact.contactMan);
				order.put("Mobile", contact.mobile);
				order.put("ZipCode", contact.zipCode); 
				order.put("Memo", contact.memo);
				order.put("Phone", contact.phone);
				order.put("IsPackageChecked", packageCheck.isChecked()? 1:0);
				order.put("IsOldLoanPayChecked", oldLoanPayCheck.isChecked()? 1:0); 
				
				JSONArray all = new JSONArray();
				for (Iterator itr = cartItems.iterator(); itr.hasNext();) {
					CartItem item = (CartItem) itr.next();
					JSONObject node = new JSONObject();
					node.put("ProductID", item.productId);
					// Price and PV go out as the strings stored on the cart item, not as parsed
					// numbers.
					node.put("Price", item.price);
					node.put("PV", item.pv);
					node.put("QTY", item.quantity);
					all.put(node);
				}
				
				data.put("Order", order);
				data.put("OrderDetails", all);
				
				return data.toString();
			}
		}catch(Exception e){
			
		}

		return null;
	}
	
	
	/**
	 * Asks WalletService for the customer's old-loan wallet flag and returns the reply text as is.
	 */
	final String requestOldLoanWalletFlag(){  
		Map sb = new HashMap();
		sb.put("servicename", "WalletService");
		sb.put("action", "getoldloanwalletflag");
		sb.put("entityID", ZkbrApplication.getCustomerId());  
		sb.put("entityType", "customer");
		ServerRequest client = new ServerRequest();
		return client.postMap(sb, "");  
	}
	
	/**
	 * Uses the same customer keys as requestOldLoanWalletFlag but asks for all wallets.
	 */
	final String requestWallets(){
		Map sb = new HashMap();
		sb.put("servicename", "WalletService");
		sb.put("action", "getwalletall");
		sb.put("entityID", ZkbrApplication.getCustomerId());
		sb.put("entityType", "customer");
		ServerRequest client = new ServerRequest();
		return client.postMap(sb, "");  
	}

	final String requestBalanceData(){
		Map sb = new HashMap();
		sb.put("servicename", "SaleFormService");
		sb.put("action", "getbalancedata");
		// An empty saleFormDto goes with the current order JSON, so the result reflects the cart
		// and checkbox states at the moment of the call.
		sb.put("saleFormDto", ""); 
		sb.put("orderEntity", buildOrderJson());
		ServerRequest client = new ServerRequest();
		return client.postMap(sb, "");  
	}
	
	
	
	
	
	@Override
	protected void initViews() {
		setContentView(R.layout.shopping_confirm_layout);

		goodsRepository = CartDao.getInstance(context);
		loadingDialog = new LoadingDialog(this);
		
		dealerText = (TextView) findViewById(R.id.tvDealer);
		typeText = (TextView) findViewById(R.id.tvType);
		amountText = (TextView) findViewById(R.id.tvAmount);
		amountPvText = (TextView) findViewById(R.id.tvAmountPV);
		goodsList = (ListView) findViewById(R.id.list_goods);
		submitButton = (Button) findViewById(R.id.shopping_confirm_layout_submit);
        
		contactNameText = (TextView) findViewById(R.id.contact_name);
		contactPhoneText = (TextView) findViewById(R.id.contact_phone);
		contactMobileText = (TextView) findViewById(R.id.contact_mobile);
		contactZipText = (TextView) findViewById(R.id.contact_zip);
		contactAddressText = (TextView) findViewById(R.id.contact_address);
		contactMethodText = (TextView) findViewById(R.id.contact_method);
		contactMemoText = (TextView) findViewById(R.id.contact_memo);
		entityNoText = (TextView) findViewById(R.id.shopping_confirm_entityNO);
		packageCheck = (CheckBox) findViewById(R.id.cbPackage);
		pwdEdit = (EditText) findViewById(R.id.shopping_confirm_Edit_pwd2);
		// typeText and typeDisplayText both look up R.id.tvType, so they refer to the same view.
		typeDisplayText = (TextView) findViewById(R.id.tvType);
		normalLoanLayout = (LinearLayout) findViewById(R.id.layout_NormalLoan);
		oldLoanLayout = (LinearLayout) findViewById(R.id.layout_oldLoan);
		oldLoanPayLayout = (LinearLayout) findViewById(R.id.layout_oldLoanPay);
		normalLayout = (RelativeLayout) findViewById(R.id.relativeLayoutNormal);
		normalMoneyLayout = (LinearLayout) findViewById(R.id.layout_normalMoney);
		lowPvMoneyLayout = (LinearLayout) findViewById(R.id.layout_lowpvMoney);
		datumMoneyLayout = (LinearLayout) findViewById(R.id.layout_DatumMoney);
		datumBalancePayLayout = (LinearLayout) findViewById(R.id.layDatumBalancePayMoney);
		normalMoneyText = (TextView) findViewById(R.id.tv_normalMoney);
		lowPvAmountText = (TextView) findViewById(R.id.tvlowPVAmount);
		datumAmountText = (TextView) findViewById(R.id.tvDatumAmount);
		normalLoanPayText = (TextView) findViewById(R.id.tv_normalLoanPayMoney);
		walletPayText = (TextView) findViewById(R.id.tv_walletPayMoney);
		datumBalancePayText = (TextView) findViewById(R.id.tv_DatumBalancePayMoney);
		normalLoanText = (TextView) findViewById(R.id.tvNormalLoan);
		oldLoanWalletText = (TextView) findViewById(R.id.tvoldLoanWallet);
		oldLoanPayCheck = (CheckBox) findViewById(R.id.cbOldLoanPay);
		
		// loadGoods also clears this list on each resume.
		goodsItems = new ArrayList();
		
        submitButton.setOnClickListener(submitClickListener);
        // These sections are made visible up front. The datum rows are only made visible by
        // showMoneyDetails, and the loan rows only by showLoanSections.
        normalMoneyLayout.setVisibility(View.VISIBLE);
        lowPvMoneyLayout.setVisibility(View.VISIBLE);  
        normalLayout.setVisibility(View.VISIBLE);
		
	}
	
	
	/**
	 * Reads four money fields and the datum amount from a JSON object reply and formats each with
	 * two decimals. A missing key throws partway through, so rows set before that key keep their
	 * new text and the network-error toast appears.
	 */
	public void showMoneyDetails(String resultStr){
		JSONObject orderInfo;
		try {
			orderInfo = new JSONObject(resultStr);
			
			DecimalFormat formatter = new DecimalFormat("#0.00");
			normalMoneyText.setText(formatter.format(orderInfo.getDouble("NormalTotalMoney")));
			lowPvAmountText.setText(formatter.format(orderInfo.getDouble("LowPVTotalMoney")));
			normalLoanPayText.setText(formatter.format(orderInfo.getDouble("OnlineTotalMoney")));
			walletPayText.setText(formatter.format(orderInfo.getDouble("LowCashPayMoney")));
			// Example: DatumMoney 30 shows both datum rows with "30.00". A value of 0 leaves their
			// visibility unchanged, and nothing here hides rows shown by an earlier reply.
			if(orderInfo.getDouble("DatumMoney") > 0){
				datumMoneyLayout.setVisibility(View.VISIBLE);
				datumAmountText.setText(formatter.format(orderInfo.getDouble("DatumMoney")));
				datumBalancePayLayout.setVisibility(View.VISIBLE);
				datumBalancePayText.setText(formatter.format(orderInfo.getDouble("DatumMoney")));
			}
		} catch (JSONException e) {
			Toast.makeText(ShoppingConfirmActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		// Without this reset, each return to the page would add the whole cart onto the previous
		// totals.
		totalAmount = 0.00;
		totalPv = 0.00;
		loadGoods();
		// Runs after loadGoods so the printed totals are the fresh sums. It also sets contact,
		// which buildOrderJson reads.
		fillDisplay();
		// The three action names are passed to OrderSubmitTask in this order.
		new OrderSubmitTask(this).execute(new String[]{"getOldLoanWalletFlag", "getWalletData", "getBalanceData"});
	}
}
