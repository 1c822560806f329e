/*
 * Shows the confirmation screen for a retail sale form placed for a customer, and posts that form
 * to the server. On each resume it reloads the cart items of one order type into a full-height
 * list and sums their price and PV. It then fills the contact and sale-form totals from the launch
 * extras and starts a RetailSaleConfirmSubmitTask with "getBalanceData". Both server requests
 * build their JSON from the shared goodsItems, contact and saleFormSummary fields, so loadGoods
 * and fillViews must have run first. showPriceSummary renders a price-summary JSON string into the
 * amount and payment views.
 */
package com.garbevia.phone.shopfuxiao;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerRetailSaleFormConfirmActivity extends
		BaseActivity {

	String balanceResponse;
	private TextView dealerText;
	private TextView typeText;
	private TextView amountText;
	private TextView lowPVAmountText;
	private TextView totalAmountText;
	private TextView totalPVAmountText;
	private ListView goodsList;
	private SimpleAdapter goodsAdapter;
	private TextView entityNoText;
	private TextView onlineOrderText;
	private TextView contactNameText;
	private TextView contactPhoneText;
	private TextView contactMobileText;
	private TextView contactZipText;
	private TextView contactAddressText;
	private TextView contactMethodText;
	private TextView contactMemoText;
	private TextView normalMoneyText;
	private TextView normalPVText;
	private TextView turnoverMoneyText;
	private TextView turnoverPVText;
	private TextView lowMoneyText;
	private TextView lowPVText;
	private TextView totalMoneyText;
	private TextView totalPVText;

	private TextView normalLoanPayText;
	private TextView walletPayText;
	private TextView loanBalancePayText;
	
	private TextView msgText;
	private Button submitButton;
	
	private CheckBox packageCheckBox;

	/**
	 * Rows for the SimpleAdapter, one map of name, price, PV and count labels per cart item;
	 * loadGoods rebuilds it.
	 */
	private List goodsRows = new ArrayList();
	/**
	 * CartItem objects of the current order type; loadGoods replaces this list and both JSON
	 * builders read it, returning null while it is empty.
	 */
	private List goodsItems = new ArrayList();

	private List pendingGoods = new ArrayList();

	CartDao cart = null;
	/**
	 * Sum of price times quantity over goodsItems, added up by loadGoods; onResume zeroes it first
	 * so repeated resumes do not pile up.
	 */
	private double totalPrice = 0;
	
	/**
	 * PV counterpart of totalPrice, accumulated and reset the same way.
	 */
	private double totalPV = 0;//积分

	LoadingDialog loadingDialog = null;

	/**
	 * Set only in fillViews from the "contact" extra; while it is null the JSON builders hit a
	 * NullPointerException, catch it and return null.
	 */
	private ShippingAddress contact;
	
	/**
	 * Order-type key passed to CartDao.getItemsByOrderType to choose which cart items this screen
	 * lists.
	 */
	String goodsTypeCode = "120";

	private RadioGroup loanFlowGroup;
	private SaleForm saleFormSummary;

	/**
	 * Sent as loanFlow with the submitted form, "shop" unless changed; it is package-private, so
	 * classes in this package, such as the listeners built with this activity, can reach it.
	 */
	String       loanFlow="shop";
	private String       saleFormDto;
	RadioGroup.OnCheckedChangeListener loanFlowListener = new RetailSaleConfirmRadioListener(this);
	private String customerNo;
	
	/**
	 * Parses a price-summary JSON string and formats each total with the pattern #0.00, so 1234.5
	 * shows as 1234.50 and 0.5 as 0.50. amountText is overwritten here with NormalTotalMoney,
	 * replacing the local cart sum that fillViews put there.
	 */
	public void showPriceSummary(String jsonResponse)
	  {
	    try
	    {
	      JSONObject priceSummary = new JSONObject(jsonResponse);
	      this.amountText.setText(new DecimalFormat("#0.00").format(priceSummary.getDouble("NormalTotalMoney")));

	      this.lowPVAmountText.setText(new DecimalFormat("#0.00").format(priceSummary.getDouble("LowPVTotalMoney")));
	      this.totalAmountText.setText(new DecimalFormat("#0.00").format(priceSummary.getDouble("TotalMoney")));
	      this.totalPVAmountText.setText(new DecimalFormat("#0.00").format(priceSummary.getDouble("TotalPV")));
	      
	      	this.normalLoanPayText.setText(new DecimalFormat("#0.00").format(priceSummary.getDouble("OnlineTotalMoney")));
		    this.walletPayText.setText(new DecimalFormat("#0.00").format(priceSummary.getDouble("LowCashPayMoney")));
		    
		    double minusValue=priceSummary.getDouble("Loan");

		    this.loanBalancePayText.setText(new DecimalFormat("#0.00").format(minusValue));
	    }
	    catch (JSONException e) {
	      Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
	    }
	  }
	
	View.OnClickListener submitListener = new RetailSaleConfirmSubmitListener(this);
	
	/**
	 * Posts the finished form with the action addcustomerretailsaleformonline and returns
	 * postMap's response string. The master customer and org IDs come from ZkbrApplication, the
	 * customer number from the extras and loanFlow from its field; both JSON values are null when
	 * there are no goods.
	 */
	final String submitSaleForm()
	  {
	    Map m = new HashMap();
	    m.put("servicename", "SaleFormService");
	    m.put("action", "addcustomerretailsaleformonline");
	    m.put("masterCustomerID", ZkbrApplication.getCustomerId());
	    m.put("txtcustomerNO", customerNo);
	    m.put("loanFlow", loanFlow);
	    m.put("orgID", ZkbrApplication.getOrgId());
	    m.put("saleFormDto", buildSaleFormJson());
	    m.put("orderEntity", buildOrderJson());

	    ServerRequest req = new ServerRequest();
	    return req.postMap(m, "");
	  }
	/**
	 * Asks the server for balance data using the same two JSON payloads but no customer or
	 * loan-flow fields, and returns the response string as is.
	 */
	final String requestBalanceData()
	  {
	    Map m = new HashMap();
	    m.put("servicename", "SaleFormService");
	    m.put("action", "getbalancedata");
	    m.put("saleFormDto", buildSaleFormJson());
	    m.put("orderEntity", buildOrderJson());

	    ServerRequest req = new ServerRequest();
	    return req.postMap(m, "");
	  }
	/**
	 * Builds a JSON object whose Order key holds the shipping header and whose OrderDetails array
	 * has one entry per CartItem with ProductID, Price, PV and QTY. It returns null when
	 * goodsItems is empty or when any step throws, for instance while contact is still null.
	 */
	private String buildOrderJson()
	  {
	    String result = null;
	    try
	    {
	      if (goodsItems.size() > 0) {
	        JSONObject order = new JSONObject();
	        JSONObject header = new JSONObject();
	        header.put("DistributionType", contact.distributionType);
	        header.put("ProvinceID", contact.provinceId);
	        header.put("LocationID", contact.locationId);
	        header.put("ReceiveAddress", contact.address);
	        header.put("ReceiveMan", contact.contactMan);
	        header.put("Mobile", contact.mobile);
	        header.put("ZipCode", contact.zipCode);
	        header.put("Memo", contact.memo);
	        header.put("Phone", contact.phone);
	        // The checkbox state is sent as 1 or 0 rather than as a boolean.
	        header.put("IsPackageChecked", packageCheckBox.isChecked()?1:0);

	        JSONArray body = new JSONArray();

	        for (Iterator iter = goodsItems.iterator(); iter.hasNext(); ) { Object i = iter.next();
	          JSONObject itemJson = new JSONObject();
	          CartItem item = (CartItem)i;
	          itemJson.put("ProductID", item.productId);
	          itemJson.put("Price", item.price);
	          itemJson.put("PV", item.pv);
	          itemJson.put("QTY", item.quantity);
	          body.put(itemJson);
	        }
	        order.put("Order", header);
	        order.put("OrderDetails", body);
	        result = order.toString();
	      }
	    }
	    catch (Exception e)
	    {
	    }
	    return result;
	  }
	  /**
	   * Same header as buildOrderJson, plus two totals read from the SaleForm passed in through
	   * the extras. Returns null in the same cases.
	   */
	  private String buildSaleFormJson()
	  {
	    String result = null;
	    try
	    {
	      if (goodsItems.size() > 0) {
	        JSONObject order = new JSONObject();
	        JSONObject header = new JSONObject();
	        header.put("DistributionType", contact.distributionType);
	        header.put("ProvinceID", contact.provinceId);
	        header.put("LocationID", contact.locationId);
	        header.put("ReceiveAddress", contact.address);
	        header.put("ReceiveMan", contact.contactMan);
	        header.put("Mobile", contact.mobile);
	        header.put("ZipCode", contact.zipCode);
	        header.put("Memo", contact.memo);
	        header.put("Phone", contact.phone);

	        JSONObject saleForm = new JSONObject();
	        saleForm.put("NormalMoney", this.saleFormSummary.getNormalMoney());
	        saleForm.put("TurnOverMoney", this.saleFormSummary.getTurnoverPv());

	        order.put("Order", header);
	        order.put("SaleForm", saleForm);
	        result = order.toString();
	      }
	    }
	    catch (Exception e)
	    {
	    }
	    return result;
	  }

	/**
	 * Sets the list's height to the sum of every row's measured height plus the dividers between
	 * rows, so all rows show at full size. measure(0, 0) passes unspecified specs and lets each
	 * row take its natural height: three 100-pixel rows with a 2-pixel divider give 300 + 2 × 2 =
	 * 304.
	 */
	private void adjustListViewHeight(ListView list) {

		int totalHeight = 0;
		for (int i = 0, len = goodsAdapter.getCount(); i < len; i++) {
			View listItem = goodsAdapter.getView(i, null, list);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = list.getLayoutParams();
		// Dividers sit only between rows, hence the count minus one.
		params.height = totalHeight
				+ (list.getDividerHeight() * (goodsAdapter.getCount() - 1));

		list.setLayoutParams(params);
	}

	/**
	 * Replaces goodsItems with the cart's items for goodsTypeCode, turns each into an adapter row,
	 * and adds price × quantity and PV × quantity to the running totals. An item priced "12.50"
	 * with quantity 2 adds 25.0 to totalPrice. Price and PV are strings, so a value
	 * Double.parseDouble cannot read throws out of this method.
	 */
	private void loadGoods() {
		goodsItems.clear();
		goodsRows.clear();
		goodsItems = cart.getItemsByOrderType(goodsTypeCode);

		if (goodsItems.size() > 0) {
			Iterator i = goodsItems.iterator();
			while (i.hasNext()) {
				CartItem m = (CartItem) i.next();
				Map<String, String> row = new HashMap<String, String>();

				row.put("name", m.name);
				row.put("price", "价格:" + m.price);
				row.put("credit", "积分:" + m.pv);
				row.put("count", "数量:" + m.quantity);

				goodsRows.add(row);

				totalPrice += Double.parseDouble(m.price) * m.quantity;
				totalPV += Double.parseDouble(m.pv) * m.quantity;

			}
			getActivityExtras();
		}

		// The adapter is rebuilt even when there are no goods, so the list is refreshed and
		// resized on every resume.
		goodsAdapter = new SimpleAdapter(this, goodsRows,
				R.layout.shopping_confirm_item, new String[] { "name", "price",
						"credit", "count" }, new int[] { R.id.goods_name,
						R.id.goods_price, R.id.goods_credit, R.id.goods_count });

		goodsList.setAdapter(goodsAdapter);
		adjustListViewHeight(goodsList);
	}

	/**
	 * Writes fixed labels and the local cart total, then, when launch extras exist, copies the
	 * contact, the SaleForm summary and the customer number into fields and views. It must follow
	 * loadGoods, because it formats the totalPrice that method computes, and the JSON builders
	 * depend on the contact and saleFormSummary it sets.
	 */
	private void fillViews() {

		entityNoText.setText("会员编号");
		// onlineOrderText is bound to the same tvType view as typeText, so this is the text that
		// view shows.
		onlineOrderText.setText("会员在线订货");
		amountText.setText(new DecimalFormat("#0.00").format(totalPrice));

		Bundle bundle = getActivityExtras();
		if (bundle != null) {
			contact = (ShippingAddress) bundle.getSerializable("contact");

			contactNameText.setText(contact.contactMan);
			contactPhoneText.setText(contact.phone);
			contactMobileText.setText(contact.mobile);
			contactZipText.setText(contact.zipCode);
			// Region and street address are joined with no separator.
			contactAddressText.setText(String.valueOf(contact.region) + contact.address);
			contactMethodText.setText(contact.distributionTypeName);
			contactMemoText.setText(contact.memo);

			saleFormSummary=(SaleForm)bundle.getSerializable("saleFormDtoEntity");
			
			// If the saleFormDtoEntity extra is absent, getSerializable gives null and these
			// getter calls throw.
			normalMoneyText.setText(new DecimalFormat("#0.00").format(saleFormSummary.getNormalMoney()));
			normalPVText.setText(new DecimalFormat("#0.00").format(saleFormSummary.getNormalPv()));  
		    turnoverMoneyText.setText(new DecimalFormat("#0.00").format(saleFormSummary.getTurnoverMoney()));
		    turnoverPVText.setText(new DecimalFormat("#0.00").format(saleFormSummary.getTurnoverPv()));   
		    lowMoneyText.setText(new DecimalFormat("#0.00").format(saleFormSummary.getProductMoney()));
		    lowPVText.setText(new DecimalFormat("#0.00").format(saleFormSummary.getProductPv()));   
		    totalMoneyText.setText(new DecimalFormat("#0.00").format(saleFormSummary.getTotalMoney()));
		    totalPVText.setText(new DecimalFormat("#0.00").format(saleFormSummary.getTotalPv()));
		    
		    saleFormDto=bundle.getString("saleFormDto");

		    customerNo=bundle.getString("customerno");
			dealerText.setText(customerNo);
		}
	}

	/**
	 * Runs on every return to the screen. Totals are zeroed because loadGoods adds to them, and
	 * goods are reloaded before fillViews reads totalPrice. The task is started last, after goods
	 * and contact are in place.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		totalPrice = 0;
		totalPV = 0;
		loadGoods();// 刷新商品信息
		fillViews();
		
	    new RetailSaleConfirmSubmitTask(AddCustomerRetailSaleFormConfirmActivity.this).execute(new String[] { "getBalanceData" });
	}

	/**
	 * Inflates the layout before any findViewById, obtains the CartDao through getInstance and
	 * binds every view. The loan-flow and submit listeners are attached here once, not on each
	 * resume.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.fuxiao_shop_online_confirm_layout);
		cart = CartDao.getInstance(this.context);
		loadingDialog = new LoadingDialog(this);

		dealerText = (TextView) findViewById(R.id.tvDealer);
		
		typeText = (TextView) findViewById(R.id.tvType);
		amountText = (TextView) findViewById(R.id.tvAmount);
		lowPVAmountText = (TextView) findViewById(R.id.tvlowPVAmount);
		totalAmountText = (TextView) findViewById(R.id.tvTotalAmount);
		totalPVAmountText = (TextView) findViewById(R.id.tvTotalPVAmount);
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
		
		packageCheckBox=(CheckBox)findViewById(R.id.cbPackage);

		normalMoneyText = (TextView) findViewById(R.id.tv_normalMoney);
		normalPVText = (TextView) findViewById(R.id.tv_normalPV);
		turnoverMoneyText = (TextView) findViewById(R.id.tv_turnoverMoney);
		turnoverPVText = (TextView) findViewById(R.id.tv_turnoverPV);
		lowMoneyText = (TextView) findViewById(R.id.tv_lowMoney);
		lowPVText = (TextView) findViewById(R.id.tv_lowPV);
		totalMoneyText = (TextView) findViewById(R.id.tv_totalMoney);
		totalPVText = (TextView) findViewById(R.id.tv_totalPV);
		
		normalLoanPayText = (TextView) findViewById(R.id.tv_normalLoanPayMoney);
		walletPayText = (TextView) findViewById(R.id.tv_walletPayMoney);
		loanBalancePayText = (TextView) findViewById(R.id.tv_LoanBalancePayMoney);

		msgText = (TextView) findViewById(R.id.tvMsg);

		onlineOrderText = (TextView) findViewById(R.id.tvType);

		loanFlowGroup = (RadioGroup) findViewById(R.id.rg_loanFlow);
		loanFlowGroup.setOnCheckedChangeListener(loanFlowListener);

		// Replaced with a fresh list before loadGoods first runs; loadGoods clears it again on
		// each resume.
		goodsRows = new ArrayList<Map<String, String>>();

		submitButton.setOnClickListener(submitListener);
	}

}
