/*
 * Shows the confirmation page of a customer's first sale form and builds its server requests. On
 * every resume, loadGoods reloads the cart items of order type categoryId from CartDao and sums
 * their money and PV. Then bindOrderDetails fills the contact and sale-form figures from the
 * activity extras, and a FirstSaleConfirmSubmitTask is started with "getBalanceData".
 * buildOrderJson and buildSaleFormJson turn the contact, cart lines and saleForm into JSON, which
 * queryBalance and submitOrder post to SaleFormService through ServerRequest. Both builders need a
 * non-empty goodsList and the contact set by bindOrderDetails, while showBalance writes a balance
 * reply into the payment fields.
 */
package com.garbevia.phone.shopfuxiao;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.CartItem;
import com.garbevia.model.SaleForm;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.cart.CartDao;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.ServerRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerFirstSaleFormConfirmActivity extends BaseActivity {

	private TextView dealerText;
	private TextView typeText;
	private TextView amountText;
	private TextView lowPvAmountText;
	private TextView totalAmountText;
	private TextView totalPvAmountText;
	private ListView goodsListView;
	private SimpleAdapter goodsAdapter;
	private Button submitButton;
	private TextView entityNoText;
	String balanceResponse;

	private TextView contactNameText;
	private TextView contactPhoneText;
	private TextView contactMobileText;
	private TextView contactZipText;
	private TextView contactAddressText;
	private TextView contactMethodText;
	private TextView contactMemoText;
	private CheckBox packageCheckBox;

	private TextView normalMoneyText;//普通营业额
	private TextView normalPvText;
	private TextView turnoverMoneyText;//转积营业额
	private TextView turnoverPvText;
	private TextView lowMoneyText;//低PV产品
	private TextView lowPvText;
	private TextView totalMoneyText;//金额合计
	private TextView totalPvText;

	private TextView normalLoanPayText;
	private TextView walletPayText;
	private TextView loanBalancePayText;
	
	private TextView dataValueText;
	private TextView dataMoneyTitleText;
	private TextView dataMoneyText;

	private TextView messageText;
	private TextView typeTextAlt;
	private LinearLayout dataTitleLayout;//数据title显示
	private TextView dataTitleText;
	private TextView dataTitleValueText;

	/**
	 * Rows for goodsAdapter, one per entry of goodsList in the same order, keyed by the same names
	 * given to SimpleAdapter.
	 */
	private List<Map<String, Object>> goodsMaps = new ArrayList<Map<String, Object>>();  
	private List<CartItem> goodsList = new ArrayList<CartItem>();
	private List<String> pendingList = new ArrayList<String>();
	CartDao cartDao = null;

	/**
	 * Sums built by loadGoods; onResume zeroes them first, otherwise each resume would add the
	 * cart again on top of the old totals.
	 */
	private double totalAmount=0,totalPv=0;

	LoadingDialog loadingDialog = null; 
	
	private String customerNo;

	private ShippingAddress contact;

	/**
	 * Order type passed to CartDao.getItemsByOrderType to choose which cart items this page shows.
	 */
	String categoryId="120"; 
	private RadioGroup loanFlowGroup;
	/**
	 * Sent as the loanFlow parameter by submitOrder; starts as "shop".
	 */
	String loanFlow="shop"; 
	RadioGroup.OnCheckedChangeListener loanFlowListener=new FirstSaleConfirmCheckListener(this);	
	
	private SaleForm saleForm;
	private String customerDto;
	private String saleFormDto;
	
	/**
	 * 根据列表项的数量调整高度
	 * @param pListView
	 */
	private void adjustListViewHeight(ListView pListView){
		// Sums the natural height of every row (measure(0, 0) passes unspecified specs) plus one
		// divider between each pair, so three rows of 80 px with 2 px dividers give 240 + 2 * 2 =
		// 244. An empty adapter gives height 0, as Math.max keeps the divider count from going to
		// -1. goodsAdapter must be set before the call, since rows come from it rather than from
		// pListView.
		int totalHeight    = 0;   
		for (int i = 0, len = goodsAdapter.getCount(); i < len; i++) {   
			View listItem = goodsAdapter.getView(i, null, pListView);   
			listItem.measure(0, 0);  
			totalHeight += listItem.getMeasuredHeight();   
		}      
		ViewGroup.LayoutParams params = pListView.getLayoutParams();   
		params.height = totalHeight + (pListView.getDividerHeight() * Math.max(goodsAdapter.getCount() - 1, 0));   
		pListView.setLayoutParams(params);  
	}

	private void loadGoods(){
		// Both lists are cleared, but goodsList is then pointed at the list the DAO returns, so
		// only goodsMaps is refilled in place.
		goodsList.clear();
		goodsMaps.clear();
		goodsList = cartDao.getItemsByOrderType(categoryId);
		if (goodsList.size() > 0) {
			for (CartItem goods : goodsList) {
				Map<String, Object> item = new HashMap<String, Object>();  
				item.put("name", goods.name);  
				item.put("price", "价格" + ":" + goods.price);  
				item.put("credit", "积分" + ":" + goods.pv);
				item.put("count", "数量" + ":" + goods.quantity);
				goodsMaps.add(item);
				// price and pv are strings parsed here, so a non-numeric value throws
				// NumberFormatException out of loadGoods. A price of "12.50" with quantity 2 adds
				// 25.0.
				totalAmount += Double.parseDouble(goods.price)*goods.quantity;
				totalPv += Double.parseDouble(goods.pv)*goods.quantity;
			}
			
			// saleForm is read here only when the cart has items; bindOrderDetails reads the same
			// extra again.
			Bundle extras =this.getActivityExtras();
			if(extras!=null){
				saleForm = (SaleForm)extras.getSerializable("saleFormDtoEntity");
			}
		}

		// The adapter is rebuilt on every call, so an empty cart leaves the list showing no rows.
		goodsAdapter = new SimpleAdapter(this, goodsMaps,  
				R.layout.shopping_confirm_item,  
				new String[]{"name", "price", "credit", "count"},  
				new int[]{R.id.goods_name, R.id.goods_price, R.id.goods_credit, R.id.goods_count}); 
		goodsListView.setAdapter(goodsAdapter);
		adjustListViewHeight(goodsListView);
	}

	private void bindOrderDetails(){
		entityNoText.setText("会员编号");
		// typeTextAlt is found by the same tvType id as typeText, so both fields write to one
		// view.
		typeTextAlt.setText("会员在线订货");

		// "#0.00" keeps two decimals and at least one integer digit, so 0.5 shows as "0.50".
		// showBalance overwrites this local total with NormalTotalMoney.
		amountText.setText(new DecimalFormat("#0.00").format(totalAmount));

		Bundle extras =this.getActivityExtras();
		if(extras!=null){
			contact = (ShippingAddress)extras.getSerializable("contact");
			// Without a contact the labels keep their layout text and contact stays null, so both
			// JSON builders end in their catch and return null.
			if(contact!=null){
				contactNameText.setText(contact.contactMan);
				contactPhoneText.setText(contact.phone);
				contactMobileText.setText(contact.mobile);
				contactZipText.setText(contact.zipCode);
				contactAddressText.setText(contact.region+contact.address);
				contactMethodText.setText(contact.distributionTypeName);
				contactMemoText.setText(contact.memo);   
			}
			
			//初始化saleForm的各个部分详情 
			saleForm = (SaleForm)extras.getSerializable("saleFormDtoEntity");
			// saleForm is taken from the extras without a null check, so that extra must be
			// present whenever extras exist.
			normalMoneyText.setText(new DecimalFormat("#0.00").format(saleForm.getNormalMoney()));
			normalPvText.setText(new DecimalFormat("#0.00").format(saleForm.getNormalPv()));
			turnoverMoneyText.setText(new DecimalFormat("#0.00").format(saleForm.getTurnoverMoney()));
			turnoverPvText.setText(new DecimalFormat("#0.00").format(saleForm.getTurnoverPv()));
			lowMoneyText.setText(new DecimalFormat("#0.00").format(saleForm.getProductMoney()));
			lowPvText.setText(new DecimalFormat("#0.00").format(saleForm.getProductPv()));
			 
			dataValueText.setText(saleForm.getDataType());
			// A datum count of 1 shows the data amount as a raw quantity. Any other count shows it
			// as money.
			if(saleForm.getDatumCount()==1){
				dataMoneyTitleText.setText("数量");
				dataMoneyText.setText(saleForm.getDataAmount());
			}
			else{
				dataMoneyTitleText.setText("金额");
				dataMoneyText.setText(new DecimalFormat("#0.00").format(Double.parseDouble(saleForm.getDataAmount())));
			}
			// Total money adds DataMoney to TotalMoney, while total PV is TotalPv alone: 300 and
			// 20 show as "320.00".
			totalMoneyText.setText(new DecimalFormat("#0.00").format(saleForm.getTotalMoney()+saleForm.getDataMoney()));
			totalPvText.setText(new DecimalFormat("#0.00").format(saleForm.getTotalPv()));
			
			dataTitleText.setText(saleForm.getDataType());
			// The data amount is parsed here whatever the datum count, so it must always be numeric.
			dataTitleValueText.setText(new DecimalFormat("#0.00").format(Double.parseDouble(saleForm.getDataAmount())));
			
			//获取前面带来的customerDto、saleFormDto和会员编号 
			customerDto = extras.getString("customerDto");
			// saleFormDto is stored, but submitOrder sends the output of buildSaleFormJson
			// instead; customerDto is forwarded unchanged.
			saleFormDto =extras.getString("saleFormDto");
			customerNo= extras.getString("customerno");
			dealerText.setText(customerNo);
		}
	}
	
	final String submitOrder() {  
		// Returns whatever ServerRequest.postMap returns for this request. Either JSON builder can
		// yield null, and that null goes into the map as is.
		Map<String,String> parameterMap = new HashMap<String,String>(); 
		parameterMap.put("servicename", "SaleFormService");
		parameterMap.put("action", "addcustomerfirstsaleformonline");
		parameterMap.put("currentCustomerID",ZkbrApplication.getCustomerId());
		parameterMap.put("txtcustomerNO", customerNo);
		parameterMap.put("loanFlow", loanFlow);
		parameterMap.put("orgID",ZkbrApplication.getOrgId());
		
		String saleFormJson = buildSaleFormJson();
		parameterMap.put("saleFormDto", saleFormJson);
		parameterMap.put("customerDto", customerDto);
		parameterMap.put("orderEntity", buildOrderJson());
		return new ServerRequest().postMap(parameterMap,"");
	}

	final String queryBalance() { 
		// Unlike submitOrder, this sends no customer, organisation or loanFlow values, only the
		// two JSON payloads.
		Map<String,String> parameterMap = new HashMap<String,String>();
		parameterMap.put("servicename", "SaleFormService");
		parameterMap.put("action", "getbalancedata");
		parameterMap.put("saleFormDto", buildSaleFormJson());
		parameterMap.put("orderEntity", buildOrderJson());
		return new ServerRequest().postMap(parameterMap,"");
	}

	private String buildOrderJson(){
		// Produces {"Order": {delivery fields, IsPackageChecked}, "OrderDetails": [{ProductID,
		// Price, PV, QTY}, ...]} with one detail per cart item. An empty cart or any exception,
		// such as a null contact, gives null.
		try {
			if(goodsList.size()>0){
				JSONObject jsonObj = new JSONObject();
				JSONObject jsonOrder = new JSONObject();
				jsonOrder.put("DistributionType",contact.distributionType);//发货类型
				jsonOrder.put("ProvinceID",contact.provinceId);
				jsonOrder.put("LocationID",contact.locationId);
				jsonOrder.put("ReceiveAddress",contact.address);
				jsonOrder.put("ReceiveMan",contact.contactMan);
				jsonOrder.put("Mobile",contact.mobile);
				jsonOrder.put("ZipCode",contact.zipCode);
				jsonOrder.put("Memo",contact.memo);
				jsonOrder.put("Phone",contact.phone);
				
				// The checkbox is sent as 1 when ticked and 0 otherwise.
				jsonOrder.put("IsPackageChecked", packageCheckBox.isChecked()?1:0); 
				
				//订单明细表
				JSONArray jsonArray = new JSONArray();
				for(CartItem item: goodsList){
					JSONObject node = new JSONObject();
					node.put("ProductID",item.productId);
					node.put("Price",item.price);
					node.put("PV",item.pv);
					node.put("QTY",item.quantity);
					jsonArray.put(node);
				}

				jsonObj.put("Order", jsonOrder);
				jsonObj.put("OrderDetails", jsonArray);

				return jsonObj.toString();
			}
			return null;

		} catch (Exception e) {
			return null;
		}
	}
	
	private String buildSaleFormJson(){
		// Shares the Order block with buildOrderJson but has no IsPackageChecked or line items.
		// Instead it adds a SaleForm object with four figures read from saleForm, and it likewise
		// returns null on an empty cart or any exception.
		try {
			if(goodsList.size()>0){
				JSONObject jsonObj = new JSONObject();
				JSONObject jsonOrder = new JSONObject();
				jsonOrder.put("DistributionType",contact.distributionType);//发货类型
				jsonOrder.put("ProvinceID",contact.provinceId);
				jsonOrder.put("LocationID",contact.locationId);
				jsonOrder.put("ReceiveAddress",contact.address);
				jsonOrder.put("ReceiveMan",contact.contactMan);
				jsonOrder.put("Mobile",contact.mobile);
				jsonOrder.put("ZipCode",contact.zipCode);
				jsonOrder.put("Memo",contact.memo);
				jsonOrder.put("Phone",contact.phone);
				
				JSONObject jsonSaleForm = new JSONObject();
				jsonSaleForm.put("NormalMoney", saleForm.getNormalMoney());
				jsonSaleForm.put("TurnOverMoney", saleForm.getTurnoverPv());
				jsonSaleForm.put("DatumCount", saleForm.getDatumCount());
				jsonSaleForm.put("DataMoney", saleForm.getDataMoney());

				jsonObj.put("Order", jsonOrder);
				jsonObj.put("SaleForm", jsonSaleForm);
				return jsonObj.toString();
			}
			return null;

		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	protected void initViews() {

		
		// Every view that loadGoods, bindOrderDetails and showBalance write to is looked up here,
		// so those methods depend on this having run first.
		this.setContentView(R.layout.fuxiao_shop_online_confirm_layout);
		cartDao = CartDao.getInstance(context);
		loadingDialog = new LoadingDialog(this);
		dealerText = (TextView)this.findViewById(R.id.tvDealer);
		typeText = (TextView)this.findViewById(R.id.tvType);
		amountText = (TextView)this.findViewById(R.id.tvAmount);
		lowPvAmountText = (TextView)this.findViewById(R.id.tvlowPVAmount);
		totalAmountText = (TextView)this.findViewById(R.id.tvTotalAmount);
		totalPvAmountText = (TextView)this.findViewById(R.id.tvTotalPVAmount);

		goodsListView = (ListView)this.findViewById(R.id.list_goods);
		submitButton = (Button)this.findViewById(R.id.shopping_confirm_layout_submit);

		contactNameText = (TextView)this.findViewById(R.id.contact_name);
		contactPhoneText = (TextView)this.findViewById(R.id.contact_phone);
		contactMobileText = (TextView)this.findViewById(R.id.contact_mobile);
		contactZipText = (TextView)this.findViewById(R.id.contact_zip);
		contactAddressText = (TextView)this.findViewById(R.id.contact_address);
		contactMethodText = (TextView)this.findViewById(R.id.contact_method);
		contactMemoText = (TextView)this.findViewById(R.id.contact_memo);

		entityNoText = (TextView)this.findViewById(R.id.shopping_confirm_entityNO);

		packageCheckBox =(CheckBox)this.findViewById(R.id.cbPackage);
		
		normalMoneyText= (TextView)this.findViewById(R.id.tv_normalMoney);
		normalPvText= (TextView)this.findViewById(R.id.tv_normalPV);
		turnoverMoneyText= (TextView)this.findViewById(R.id.tv_turnoverMoney);
		turnoverPvText= (TextView)this.findViewById(R.id.tv_turnoverPV);
		lowMoneyText= (TextView)this.findViewById(R.id.tv_lowMoney);
		lowPvText= (TextView)this.findViewById(R.id.tv_lowPV);
		totalMoneyText= (TextView)this.findViewById(R.id.tv_totalMoney);
		totalPvText= (TextView)this.findViewById(R.id.tv_totalPV);

		normalLoanPayText= (TextView)this.findViewById(R.id.tv_normalLoanPayMoney);
		walletPayText= (TextView)this.findViewById(R.id.tv_walletPayMoney);
		loanBalancePayText= (TextView)this.findViewById(R.id.tv_LoanBalancePayMoney);
		
		dataValueText= (TextView)this.findViewById(R.id.tv_data);
		dataMoneyTitleText= (TextView)this.findViewById(R.id.tv_data_moneytitle);
		dataMoneyText= (TextView)this.findViewById(R.id.tv_dataMoney);
		
		messageText = (TextView)this.findViewById(R.id.tvMsg);
		typeTextAlt = (TextView)this.findViewById(R.id.tvType);
		
		loanFlowGroup = (RadioGroup)this.findViewById(R.id.rg_loanFlow);
		loanFlowGroup.setOnCheckedChangeListener(loanFlowListener);
		
		dataTitleLayout= (LinearLayout)this.findViewById(R.id.layout_dataTitle);
		dataTitleText = (TextView) this.findViewById(R.id.tv_dataTitle);
		dataTitleValueText = (TextView) this.findViewById(R.id.tv_dataTitleValue);
		 
		// A fresh list; loadGoods clears and refills it anyway.
		goodsMaps = new ArrayList<Map<String, Object>>(); 
		
		// Clicks on submit go to submitListener, which is built with this activity.
		submitButton.setOnClickListener(submitListener);
	}

	View.OnClickListener submitListener=new SubmitFirstSaleConfirmListener(this);

	public void showBalance(String result){		
		// Reads seven numeric keys from the reply. A missing or non-numeric key throws
		// JSONException, which shows a toast, and fields set before that key keep their new
		// values.
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(result);
			amountText.setText(new DecimalFormat("#0.00").format(jsonObj.getDouble("NormalTotalMoney")));
			lowPvAmountText.setText(new DecimalFormat("#0.00").format(jsonObj.getDouble("LowPVTotalMoney")));
			totalAmountText.setText(new DecimalFormat("#0.00").format(jsonObj.getDouble("TotalMoney")));
			totalPvAmountText.setText(new DecimalFormat("#0.00").format(jsonObj.getDouble("TotalPV")));
	
			normalLoanPayText.setText(new DecimalFormat("#0.00").format(jsonObj.getDouble("OnlineTotalMoney")));
			walletPayText.setText(new DecimalFormat("#0.00").format(jsonObj.getDouble("LowCashPayMoney")));
			loanBalancePayText.setText(new DecimalFormat("#0.00").format(jsonObj.getDouble("Loan")));
		} catch (JSONException e) { 
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}   
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Totals are zeroed before loadGoods adds the cart again. loadGoods runs before
		// bindOrderDetails because the latter shows totalAmount.
		totalAmount =0;totalPv=0;
		this.loadGoods();
		this.bindOrderDetails();
		//执行查询余额数据
		new FirstSaleConfirmSubmitTask(this).execute(new String[] { "getBalanceData" });
	}
	
}
