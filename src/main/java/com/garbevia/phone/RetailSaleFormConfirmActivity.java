/*
 * Shows the confirmation screen for a member's online order. On each resume it reloads the cart
 * lines of order type goodsType from CartDao and sums their price and PV into totalMoney and
 * totalPv. It then fills the contact and sale-form figures from the extras bundle and starts a
 * RetailSaleSubmitTask with "getBalanceData". queryBalance and submitOnlineOrder both post to
 * SaleFormService with JSON built from cartItems, contact, saleFormDto and the package checkbox,
 * so loadGoods and fillForm must run before either is called. showBalance writes the returned
 * balance figures back into the money and payment views.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.CartItem;
import com.garbevia.model.SaleForm;
import com.garbevia.model.ShippingAddress;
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

public class RetailSaleFormConfirmActivity extends BaseActivity {
	private TextView dealerView;
	private TextView typeView;
	private TextView amountView;
	private TextView lowPvAmountView;
	private TextView totalAmountView;
	private TextView totalPvAmountView;
	private ListView goodsListView;
	private SimpleAdapter goodsAdapter;
	private TextView contactNameView;
	private TextView contactPhoneView;
	private TextView contactMobileView;
	private TextView contactZipView;
	private TextView contactAddressView;
	private TextView contactMethodView;
	private TextView contactMemoView;
	private TextView entityNoView;
	private CheckBox packageCheckBox;
	private Button submitButton;
	/**
	 * Row maps that back goodsAdapter, one per cart line, holding the name, price, credit and
	 * count display strings; loadGoods clears and refills it on every resume.
	 */
	private List goodsData = new ArrayList();
	
	private ShippingAddress contact;
	/**
	 * Cart lines of goodsType. Each loadGoods call replaces this list with the DAO result, and
	 * both JSON builders return null while it is empty.
	 */
	private List cartItems = new ArrayList();
	private List selectedItems = new ArrayList();
	CartDao cartDao = null;
	private TextView normalMoneyView;
	private TextView normalPvView;
	private TextView turnoverMoneyView;
	private TextView turnoverPvView;
	private TextView lowMoneyView;
	private TextView lowPvView;
	private TextView totalMoneyView;
	private TextView totalPvView;
	private TextView orderTypeView;

	/**
	 * Running sums over the cart lines. onResume resets both to zero before loadGoods adds to
	 * them; without that reset every resume would add the whole cart again.
	 */
	private double totalMoney = 0;
	private double totalPv = 0;
	LoadingDialog loadingDialog= null;
	/**
	 * Order type code passed to CartDao.getItemsByOrderType to choose which cart lines this screen
	 * shows.
	 */
	String goodsType = "130";
	private SaleForm saleFormDto;
	private String saleFormDtoJson;

	private TextView normalLoanPayMoneyView;

	private TextView walletPayMoneyView;

	private TextView loanBalancePayMoneyView;
	
	private TextView messageView;
	
    /**
     * Makes the list tall enough to show every row at once. It measures each goodsAdapter view
     * with unspecified bounds and adds one divider between each pair of rows. For example, three
     * rows of 60 px with 2 px dividers give 180 + 2 * 2 = 184 px. It reads goodsAdapter rather
     * than the list's adapter, so goodsAdapter must be set first.
     */
    private void adjustListHeight(ListView list) {  
        int totalHeight = 0;
        for(int i=0; i<goodsAdapter.getCount(); i++) {
            // 获取ListView的每一个子项  
            View listItem = goodsAdapter.getView(i, null, list);  
            // 测量 listItem 的高度  
            // 这里两个参数总是传UNSPECIFIED就可以了  
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();  
        }  
  
            //获取 ListView item的 LayoutParams  
            ViewGroup.LayoutParams params = list.getLayoutParams();  
            //设置高度  
            params.height = totalHeight + (list.getDividerHeight() * (goodsAdapter.getCount()-1));  
            //重设 ListView item 的 LayoutParams  
            list.setLayoutParams(params);  
    }
	
	/**
	 * Rebuilds the rows and totals from the cart, then builds a new SimpleAdapter on every call
	 * instead of notifying the old one.
	 */
	private void loadGoods() {
		cartItems.clear();
		goodsData.clear();
		// The DAO result replaces cartItems, so the clear above only empties the previous list
		// object.
		cartItems = cartDao.getItemsByOrderType(goodsType);		
		
			if(cartItems.size()>0){
			for(CartItem item : (List<CartItem>)cartItems){
				Map goodsItem = new HashMap();
				goodsItem.put("name", item.name);
				goodsItem.put("price", "价格:" + item.price);
				goodsItem.put("credit","积分:" + item.pv);
				goodsItem.put("count", "数量:" + item.quantity);								

				goodsData.add(goodsItem);
				// Price and pv are strings parsed as doubles and multiplied by quantity. For
				// example, price "12.5" with quantity 2 adds 25.0, and a price that is not numeric
				// throws NumberFormatException out of loadGoods.
				totalMoney += Double.parseDouble(item.price) * item.quantity;
				totalPv += Double.parseDouble(item.pv) * item.quantity;
			}
			this.getActivityExtras();
			}
					
		goodsAdapter = new SimpleAdapter(this, 
				goodsData, 
				R.layout.shopping_confirm_item,
				new String[] {"name", "price", "credit", "count"},
				new int[] {R.id.goods_name, R.id.goods_price, R.id.goods_credit, R.id.goods_count}
				);
		
		goodsListView.setAdapter(goodsAdapter);
		// Must follow setAdapter, because adjustListHeight measures the rows of the adapter just
		// created.
		adjustListHeight(goodsListView);
	}

	/**
	 * Shows the locally summed cart total, then reads "contact" and "saleFormDtoEntity" from the
	 * extras. Both fields are assigned only when extras exist, and the JSON builders dereference
	 * them later.
	 */
	private void fillForm() {
		entityNoView.setText("会员编号");
		orderTypeView.setText("会员在线订货");
		dealerView.setText(ZkbrApplication.getCustomerNo());
		
		// The "#0.00" pattern always gives two decimals and at least one integer digit. For
		// example, 3.5 shows as "3.50" and 0.456 as "0.46". showBalance writes amountView again
		// once the balance reply is parsed.
		amountView.setText(new DecimalFormat("#0.00").format(totalMoney));
		Bundle bundle = this.getActivityExtras();
		if(bundle!=null){		
			this.contact = (ShippingAddress)bundle.getSerializable("contact");
			
			this.contactNameView.setText(contact.contactMan);
			this.contactPhoneView.setText(contact.phone);
			this.contactMobileView.setText(contact.mobile);
			this.contactZipView.setText(contact.zipCode);
			// String.valueOf turns a null region into the text "null", which is placed directly
			// before the address with no separator.
			this.contactAddressView.setText(String.valueOf(contact.region) + contact.address);
			this.contactMethodView.setText(contact.distributionTypeName);
			this.contactMemoView.setText(contact.memo);
			
			this.saleFormDto = (SaleForm)bundle.getSerializable("saleFormDtoEntity");
			this.normalMoneyView.setText(new DecimalFormat("#0.00").format(saleFormDto.getNormalMoney()));
			this.normalPvView.setText(new DecimalFormat("#0.00").format(saleFormDto.getNormalPv()));
			
			this.turnoverMoneyView.setText(new DecimalFormat("#0.00").format(saleFormDto.getTurnoverMoney()));
			this.turnoverPvView.setText(new DecimalFormat("#0.00").format(saleFormDto.getTurnoverPv()));			
			this.lowMoneyView.setText(new DecimalFormat("#0.00").format(saleFormDto.getProductMoney()));
			this.lowPvView.setText(new DecimalFormat("#0.00").format(saleFormDto.getProductPv()));			
			this.totalMoneyView.setText(new DecimalFormat("#0.00").format(saleFormDto.getTotalMoney()));
			this.totalPvView.setText(new DecimalFormat("#0.00").format(saleFormDto.getTotalPv()));			
			
	    	saleFormDtoJson = bundle.getString("saleFormDto");
		}
		
	}

	/**
	 * Built in a field initializer, before initViews runs, with this activity passed in. initViews
	 * attaches it to the submit button.
	 */
	View.OnClickListener submitListener = new RetailConfirmClickListener(this);

	
	
	String pendingData;
	
	/**
	 * Posts the "addretailsaleformonline" action with the customer, shop and org ids from
	 * ZkbrApplication and both JSON payloads, and returns postMap's result string unchanged. When
	 * the cart is empty, both payload values are null.
	 */
	final String submitOnlineOrder(){
		HashMap jsonParams = new HashMap();
		jsonParams.put("servicename","SaleFormService");		
		jsonParams.put("action", "addretailsaleformonline");
		jsonParams.put("entityid", ZkbrApplication.getCustomerId());
		jsonParams.put("customerNO", ZkbrApplication.getCustomerNo());
		jsonParams.put("shopID", ZkbrApplication.getShopId());
		jsonParams.put("orgID", ZkbrApplication.getOrgId());
		
    	String saleFormDataJson = this.buildSaleFormJson();
    	jsonParams.put("saleFormDto", saleFormDataJson);
    	
    	String orderJson = this.buildOrderJson();
    	jsonParams.put("orderEntity", orderJson);    	
    	
	
		ServerRequest req =  new ServerRequest();
		String result = req.postMap(jsonParams, "");
				
		return result;
	}
	
	
	/**
	 * Sends the same two JSON payloads as submitOnlineOrder under "getbalancedata", without the id
	 * fields. showBalance reads the balance keys of such a reply.
	 */
	final String queryBalance(){
		HashMap jsonParams = new HashMap();
		jsonParams.put("servicename","SaleFormService");		
		jsonParams.put("action", "getbalancedata");
	    	
	    	String saleFormDataJson = this.buildSaleFormJson();
	    	jsonParams.put("saleFormDto", saleFormDataJson);
	    	
	    	String orderJson = this.buildOrderJson();
	    	jsonParams.put("orderEntity", orderJson);    	
		
		ServerRequest req =  new ServerRequest();
		String result = req.postMap(jsonParams, "");
		
		return result;
	}
	/**
	 * Builds {"Order": contact fields plus IsPackageChecked, "OrderDetails": one {ProductID,
	 * Price, PV, QTY} object per cart line}. It returns null when the cart is empty. It also
	 * returns null when any step throws, because the exception is caught and orderJson is only
	 * assigned at the end.
	 */
	private String buildOrderJson() {
		String orderJson= null;
		    JSONObject order = new JSONObject();
		    
		try{
	    if(cartItems.size()>0){				
			JSONObject json = new JSONObject();
		    	
		    	order.put("DistributionType", contact.distributionType);
		    	order.put("ProvinceID", contact.provinceId);
		    	order.put("LocationID", contact.locationId);
		    	order.put("ReceiveAddress", contact.address);
		    	order.put("ReceiveMan", contact.contactMan);
		    	order.put("Mobile", contact.mobile);
		    	order.put("ZipCode", contact.zipCode);
		    	order.put("Memo", contact.memo);
		    	order.put("Phone", contact.phone);			    	
		    	
		    	// The checkbox state is sent as 1 when checked and 0 otherwise.
		    	order.put("IsPackageChecked", packageCheckBox.isChecked() ? 1 : 0);
		    	
		    JSONArray array = new JSONArray();
				for(CartItem item : (List<CartItem>)cartItems){
					JSONObject obj00 = new JSONObject();
					obj00.put("ProductID",item.productId);
					obj00.put("Price",item.price);
					obj00.put("PV", item.pv);
					obj00.put("QTY",item.quantity);
					array.put(obj00);
					
					}
			
		    json.put("Order", order);
		    json.put("OrderDetails", array);
		    
		
		 orderJson = json.toString();
		}else{
			orderJson = null;
		}
		}catch (Exception e){
		}
		 return orderJson;
	}

	/**
	 * Builds {"Order": the same contact fields without IsPackageChecked, "SaleForm": two figures
	 * taken from saleFormDto}. As in buildOrderJson, an empty cart or a thrown exception leaves
	 * the result null.
	 */
	private String buildSaleFormJson() {
				
		String saleFormJson= null;		
		    JSONObject order = new JSONObject();
		    JSONObject saleForm = new JSONObject();
		    
		try{
	    if(cartItems.size()>0){				
			JSONObject json = new JSONObject();
    	
    	order.put("DistributionType", contact.distributionType);
    	order.put("ProvinceID", contact.provinceId);
    	order.put("LocationID", contact.locationId);
    	order.put("ReceiveAddress", contact.address);
    	order.put("ReceiveMan", contact.contactMan);
    	order.put("Mobile", contact.mobile);
    	order.put("ZipCode", contact.zipCode);
    	order.put("Memo", contact.memo);
    	order.put("Phone", contact.phone);
    	
    	saleForm.put("NormalMoney", saleFormDto.getNormalMoney());
    	saleForm.put("TurnOverMoney", saleFormDto.getTurnoverPv());
		    	
		    	
		json.put("Order", order);
		json.put("SaleForm", saleForm);

			saleFormJson = json.toString();
			
		}else{
			saleFormJson = null;
		}
		}catch (Exception e){
		}
		 return saleFormJson;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.fuxiao_customer_online_confirm_layout);
		
		cartDao = CartDao.getInstance(this.context);
		loadingDialog = new LoadingDialog(this);
		
		
		dealerView = (TextView)findViewById(R.id.tvDealer);
		typeView = (TextView)findViewById(R.id.tvType);
		amountView = (TextView)findViewById(R.id.tvAmount);
		lowPvAmountView = (TextView)findViewById(R.id.tvlowPVAmount);
		totalAmountView = (TextView)findViewById(R.id.tvTotalAmount);
		totalPvAmountView = (TextView)findViewById(R.id.tvTotalPVAmount);
		
		goodsListView = (ListView)findViewById(R.id.list_goods);
		submitButton = (Button)findViewById(R.id.shopping_confirm_layout_submit);
		contactNameView = (TextView)findViewById(R.id.contact_name);
		contactPhoneView = (TextView)findViewById(R.id.contact_phone);
		contactMobileView = (TextView)findViewById(R.id.contact_mobile);
		contactZipView = (TextView)findViewById(R.id.contact_zip);
		contactAddressView = (TextView)findViewById(R.id.contact_address);
		contactMethodView = (TextView)findViewById(R.id.contact_method);		
		contactMemoView = (TextView)findViewById(R.id.contact_memo);	
		entityNoView = (TextView)findViewById(R.id.shopping_confirm_entityNO);
		packageCheckBox = (CheckBox)findViewById(R.id.cbPackage);
		
		this.normalMoneyView = (TextView)findViewById(R.id.tv_normalMoney);
		this.normalPvView = (TextView)findViewById(R.id.tv_normalPV);
		
		this.turnoverMoneyView = (TextView)findViewById(R.id.tv_turnoverMoney);
		this.turnoverPvView = (TextView)findViewById(R.id.tv_turnoverPV);			
		this.lowMoneyView = (TextView)findViewById(R.id.tv_lowMoney);
		this.lowPvView = (TextView)findViewById(R.id.tv_lowPV);			
		this.totalMoneyView = (TextView)findViewById(R.id.tv_totalMoney);
		this.totalPvView = (TextView)findViewById(R.id.tv_totalPV);

		this.normalLoanPayMoneyView=(TextView)findViewById(R.id.tv_normalLoanPayMoney);
		this.walletPayMoneyView=(TextView)findViewById(R.id.tv_walletPayMoney);
		this.loanBalancePayMoneyView=(TextView)findViewById(R.id.tv_LoanBalancePayMoney);
		
		this.messageView=(TextView)findViewById(R.id.tvMsg);
		orderTypeView = (TextView)findViewById(R.id.tvType);
		
		// Gives the rows a fresh list before any adapter is built on it.
		this.goodsData = new ArrayList();
		submitButton.setOnClickListener(submitListener);
	}
	
	
	
	/**
	 * Parses the balance reply and formats seven figures with the "#0.00" pattern. A missing key
	 * or a malformed reply raises JSONException and shows the network error toast. Views set
	 * before the failing key keep their new values.
	 */
	public void showBalance(String result){
		JSONObject json = null;	
		
			
			try {
				json = new JSONObject(result);
				
				this.amountView.setText(new DecimalFormat("#0.00").format(json.getDouble("NormalTotalMoney")));
				lowPvAmountView.setText(new DecimalFormat("#0.00").format(json.getDouble("LowPVTotalMoney")));
				totalAmountView.setText(new DecimalFormat("#0.00").format(json.getDouble("TotalMoney")));
				totalPvAmountView.setText(new DecimalFormat("#0.00").format(json.getDouble("TotalPV")));		
				
				this.normalLoanPayMoneyView.setText(new DecimalFormat("#0.00").format(json.getDouble("OnlineTotalMoney")));			
				this.walletPayMoneyView.setText(new DecimalFormat("#0.00").format(json.getDouble("LowCashPayMoney")));			
				this.loanBalancePayMoneyView.setText(new DecimalFormat("#0.00").format(json.getDouble("Loan")));
				
			} catch (JSONException e) {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}						
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		this.totalMoney = 0;
		this.totalPv = 0;		
		this.loadGoods();
		this.fillForm();
		
		RetailSaleSubmitTask bqTask = new RetailSaleSubmitTask(this);
		 // The task receives "getBalanceData" as its only argument.
		 bqTask.execute(new String[] { "getBalanceData" });
	
	}
}
