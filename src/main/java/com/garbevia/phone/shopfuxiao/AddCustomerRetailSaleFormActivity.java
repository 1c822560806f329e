/*
 * Android screen where a shop enters a retail sale form for a customer: a normal amount, a
 * turnover amount, optional product quantities with shipping details, and a payment password.
 * initViews binds the views, attaches the three submit listeners and the product adapter, then
 * calls loadData, which starts a RetailSaleSubmitTask with five fetch keys. onResume empties
 * orderItems and distributionTypes and starts the same task again. Quantity changes from the
 * adapter arrive in onValueChanged, which calls recalculatePoints to write the point and total
 * views and store pointTotalOne and pointTotalTwo. buildSaleSummary reads those values back, so it
 * is only current after a recalculation.
 */
package com.garbevia.phone.shopfuxiao;

import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.CartItem;
import com.garbevia.model.SaleForm;
import com.garbevia.model.NamedValue;
import com.garbevia.model.SaleProduct;
import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.R;
import com.garbevia.phone.adapter.SaleFormProductAdapter;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.component.LocationSelectComponent;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ServerRequest;
import com.garbevia.phone.widget.ValueListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ValueListener so that SaleFormProductAdapter can report quantity edits back through
 * onValueChanged.
 */
public class AddCustomerRetailSaleFormActivity extends BaseActivity implements ValueListener {
	private TextView totalAmountView;
	private TextView totalCreditView;

	ListView goodsListView;
	private SaleFormProductAdapter productAdapter;
	private ArrayAdapter distributionAdapter;
	ImageView arrowImage;
	private ViewGroup goodsInfoBar;

	View shippingContactLayout;

	private TextView entityNoLabel = null;
	private TextView entityNoValue = null;

	private TextView customerNoLabel = null;

	EditText customerNoEdit = null;

	private EditText fullNameEdit = null;

	private TextView walletOneName = null;
	private TextView walletOneTitle = null;
	private TextView walletOneBalance = null;
	private Button walletPayButton = null;

	private TextView walletTwoName = null;
	private TextView walletTwoBalance = null;

	private LinearLayout walletBalanceLayout = null;

	private LinearLayout saleFormOneLayout = null;
	private TextView saleFormOneLabel = null;
	EditText saleFormOneEdit = null;
	TextView saleFormOneJiFen = null;

	private LinearLayout saleFormTwoLayout = null;
	private TextView saleFormTwoLabel = null;
	EditText saleFormTwoEdit = null;
	TextView saleFormTwoJiFen = null;

	private LinearLayout pwd2Layout = null;
	private TextView pwd2Label = null;
	private EditText pwd2Edit = null;

	private Button confirmButton = null;
	private Button onlineOrderButton = null;

	// 贷款购买
	private Button customerLoanButton = null;

	// 收货信息输入框
	private EditText receiveManEdit = null;
	private EditText receiveMobileEdit = null;
	private EditText receivePhoneEdit = null;
	private LocationSelectComponent locationSelector = null;
	private EditText receiveAddressEdit = null;
	private EditText zipCodeEdit = null;
	private Spinner distributionSpinner = null;

	private EditText memoEdit = null;

	/**
	 * Backs distributionAdapter; onResume empties it before each new fetch.
	 */
	private List distributionTypes = new ArrayList();
	/**
	 * SaleProduct rows read by recalculatePoints and collectSelectedProducts; onResume empties it
	 * before refetching.
	 */
	private List orderItems = new ArrayList();

	boolean goodsCollapsed = false;
	/**
	 * CartItem entries with a quantity above zero, rebuilt by collectSelectedProducts;
	 * validateForm and buildOrderDetailsJson depend on it being filled first.
	 */
	private List selectedProducts = new ArrayList();
	/**
	 * Rate used by recalculatePoints; while it stays 0, both point results come out as 0.
	 */
	double exchangeRate = 0;
	/**
	 * Sums of quantity times price and quantity times pv, kept for buildSaleSummary.
	 */
	private double pointTotalOne = 0;
	private double pointTotalTwo = 0;

	/**
	 * Package-private, like several fields here, so the watcher, listener and task classes in this
	 * package can reach the activity's state.
	 */
	TextWatcher saleFormOneWatcher = new SaleFormOneWatcher(this);
	TextWatcher saleFormTwoWatcher = new SaleFormTwoWatcher(this);

	View.OnClickListener confirmListener = new RetailSaleSubmitListener(this);
	View.OnClickListener customerLoanListener = new RetailSaleLoanSubmitListener(
			this);
	View.OnClickListener onlineOrderListener = new RetailSaleOnlineSubmitListener(
			this);
	LoadingDialog loadingDialog;
	String pendingJson;

	/**
	 * Only a response ending in "}" is parsed as JSON; any other text is shown to the user as-is
	 * in a toast.
	 */
	void handleWalletResponse(String response) {
		if (response.endsWith("}")) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONArray walletList = jsonObject.getJSONArray("Result");
				for (int i = 0; i < walletList.length(); i++) {
					JSONObject itemJsonObject = walletList.getJSONObject(i);
					// Entries with AccountType 21 set the first balance view and 24 the second;
					// any other type is ignored, and a balance missing from the array keeps the
					// "0" set in bindViews.
					if (itemJsonObject.getInt("AccountType") == 21) {
						walletOneBalance.setText(FormatUtils
								.formatTwoDecimals(itemJsonObject
										.getDouble("Balance")));
					} else if (itemJsonObject.getInt("AccountType") == 24) {
						walletTwoBalance.setText(FormatUtils
								.formatTwoDecimals(itemJsonObject
										.getDouble("Balance")));
					}
				}

			} catch (JSONException e) {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Must run after setContentView, because findViewById searches the current content view. It
	 * also sets the fixed labels, shows "0" as the starting balances, and hides the wallet pay
	 * button.
	 */
	private void bindViews() {
		entityNoLabel = (TextView) findViewById(R.id.fuxiao_intake_entityNO_View);
		entityNoLabel.setText("专卖店编号");
		entityNoValue = (TextView) findViewById(R.id.fuxiao_intake_entityNO_Txt);
		entityNoValue.setText(ZkbrApplication.getMasterShopNo());
		customerNoLabel = (TextView) findViewById(R.id.fuxiao_extra_panel_CustomerNO_View);
		customerNoLabel.setText("会员编号");
		customerNoEdit = (EditText) findViewById(R.id.fuxiao_extra_panel_CustomerNO_Edit);
		fullNameEdit = (EditText) findViewById(R.id.fuxiao_extra_panel_fullName_Edit);
		walletOneName = (TextView) findViewById(R.id.fuxiao_intake_walletOneName_View);
		walletOneName.setText("现金钱包");
		walletOneBalance = (TextView) findViewById(R.id.fuxiao_intake_walletOneBalance_Txt);
		walletOneBalance.setText("0");
		walletPayButton = (Button) findViewById(R.id.fuxiao_intake_walletPay_btn);
		walletPayButton.setVisibility(View.GONE);
		walletTwoName = (TextView) findViewById(R.id.fuxiao_intake_walletTwoName_View);
		walletTwoName.setText("周转报单款");
		walletTwoBalance = (TextView) findViewById(R.id.fuxiao_intake_walletTwoBalance_txt);
		walletTwoBalance.setText("0");
		saleFormOneLayout = (LinearLayout) findViewById(R.id.fuxiao_extra_panel_saleFormOne_LinearLayout);
		saleFormOneLabel = (TextView) findViewById(R.id.fuxiao_extra_panel_saleFormOne_View);
		saleFormOneLabel.setText("正常报单款");
		saleFormOneEdit = (EditText) findViewById(R.id.fuxiao_extra_panel_saleFormOne_Edit);
		// Here to add a event listener for edit, if customer input any
		// character, the one JiFen text view should add the calculate result.
		saleFormOneEdit.addTextChangedListener(saleFormOneWatcher);
		saleFormOneJiFen = (TextView) findViewById(R.id.fuxiao_extra_panel_saleFormOne_JiFenAmount);

		saleFormTwoLayout = (LinearLayout) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_LinearLayout);
		saleFormTwoLabel = (TextView) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_View);
		saleFormTwoLabel.setText("周转报单款");
		saleFormTwoEdit = (EditText) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_Edit);
		saleFormTwoEdit.addTextChangedListener(saleFormTwoWatcher);
		saleFormTwoJiFen = (TextView) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_JiFenAmount);

		pwd2Layout = (LinearLayout) findViewById(R.id.fuxiao_extra_panel_pwd2_LinearLayout);
		pwd2Label = (TextView) findViewById(R.id.fuxiao_extra_panel_pwd2_View);
		pwd2Label.setText("支付密码");
		pwd2Edit = (EditText) findViewById(R.id.fuxiao_extra_panel_pwd2_Edit);
		receiveManEdit = (EditText) findViewById(R.id.shiping_address_panel_txtReceiveMan);
		receiveMobileEdit = (EditText) findViewById(R.id.shiping_address_panel_txtReceiveMobile);
		receivePhoneEdit = (EditText) findViewById(R.id.shiping_address_panel_txtReceivePhone);
		locationSelector = (LocationSelectComponent) findViewById(R.id.shiping_address_panel_Location);
		receiveAddressEdit = (EditText) findViewById(R.id.shiping_address_panel_Address);
		zipCodeEdit = (EditText) findViewById(R.id.shiping_address_panel_txtZipCode);
		distributionSpinner = (Spinner) findViewById(R.id.shiping_address_panel_distributionType);
		memoEdit = (EditText) findViewById(R.id.shiping_address_panel_Memo);
		confirmButton = (Button) findViewById(R.id.fuxiao_intake_btnConfirm);
		onlineOrderButton = (Button) findViewById(R.id.fuxiao_intake_btnOnlineOrder);
		customerLoanButton = (Button) findViewById(R.id.fuxiao_intake_btnCustomerLoan);
	}

	/**
	 * Starts the fetch task, then resets every input, both point views and both totals. It relies
	 * on totalAmountView and totalCreditView already being bound by initViews.
	 */
	final void loadData() {
		RetailSaleSubmitTask submitTask = new RetailSaleSubmitTask(this);
		String[] keysAndParas = { "getEntityData", "getProductsData",
				"getDistributionType", "getCncShopPoint", "getDefaultContact" };
		submitTask.execute(keysAndParas);
		customerNoEdit.setText("");
		fullNameEdit.setText("");
		pwd2Edit.setText("");
		saleFormOneEdit.setText("");
		saleFormOneJiFen.setText("0");
		saleFormTwoEdit.setText("");
		saleFormTwoJiFen.setText("0");
		totalAmountView.setText("0");
		totalCreditView.setText("0");
	}

	/**
	 * Returns "ok" or the message for the first failed check, in this order: some amount or
	 * product present, member name, payment password, then a delivery type when products are
	 * chosen.
	 */
	final String validateForm() {
		if ((Double.parseDouble((saleFormTwoEdit).getText().toString()) <= 0)
				&& (Double.parseDouble((saleFormOneEdit).getText().toString()) <= 0)
				&& (selectedProducts.size() <= 0)) {
			return "请填写金额！";
		} else if ((fullNameEdit).getText().toString().length() <= 0) {
			return "请输入会员姓名！";
		} else if (((pwd2Edit).getText().toString().length() <= 0)) {
			return "请输入支付密码!";
		} else if ((selectedProducts.size() > 0) && (distributionSpinner.getSelectedItem() == null)) {
			return "请选择配送方式！";
		} else {
			return "ok";
		}
	}

	/**
	 * Rebuilds the list from scratch, so calling it again never duplicates items. Price and pv are
	 * stored as two-decimal strings, and rows whose quantity casts to 0 or less are dropped.
	 */
	final void collectSelectedProducts() {
		selectedProducts.clear();

		for (int i = 0; i < orderItems.size(); i++) {
			SaleProduct rowProduct = (SaleProduct) orderItems.get(i);

			CartItem item = new CartItem();
			item.productId = String.valueOf(rowProduct.getProductId());
			item.name = rowProduct.getProductName();
			item.price = FormatUtils.formatTwoDecimals(rowProduct.getPrice());
			item.pv = FormatUtils.formatTwoDecimals(rowProduct.getPv());

			item.quantity = (int) rowProduct.getQuantity();
			if (item.quantity > 0) {
				selectedProducts.add(item);
			}
		}
	}

	/**
	 * Produces {"Order":{...},"OrderDetails":[{ProductID,Price,PV,QTY},...]} from the shipping
	 * fields and selectedProducts. It returns null when no product is selected, and also when any
	 * step throws, such as a null spinner selection or location item.
	 */
	private String buildOrderDetailsJson() {
		try {

			if (selectedProducts.size() <= 0) {
				return null;
			}

			JSONObject jsonObject = new JSONObject();
			JSONObject orderObject = new JSONObject();
			orderObject
					.put("DistributionType",
							((NamedValue) distributionSpinner.getSelectedItem())
									.getValue());
			orderObject.put("ProvinceID", locationSelector
					.getProvinceItem().getValue());
			orderObject.put("LocationID", locationSelector
					.getDeepestSelected().getValue());
			orderObject.put("ReceiveAddress", receiveAddressEdit.getText()
					.toString());
			orderObject
					.put("ReceiveMan", receiveManEdit.getText().toString());
			orderObject.put("Mobile", receiveMobileEdit.getText().toString());
			orderObject.put("Phone", receivePhoneEdit.getText().toString());
			orderObject.put("ZipCode", zipCodeEdit.getText().toString());
			orderObject
					.put("Memo", (memoEdit).getText().toString());

			JSONArray detailsArray = new JSONArray();
			for (Iterator it = selectedProducts.iterator(); it.hasNext();) {
				CartItem item = (CartItem) it.next();
				JSONObject detailObject = new JSONObject();

				detailObject.put("ProductID", item.productId);
				detailObject.put("Price", item.price);
				detailObject.put("PV", item.pv);
				detailObject.put("QTY", item.quantity);
				detailsArray.put(detailObject);
			}

			jsonObject.put("Order", orderObject);
			jsonObject.put("OrderDetails", detailsArray);
			return jsonObject.toString();
		} catch (Exception ce) {
			return null;
		}
	}

	/**
	 * Produces {"SaleForm":{"NormalMoney":x,"TurnOverMoney":y}}; an empty or non-numeric amount
	 * field throws inside the try and yields null.
	 */
	final String buildSaleFormJson() {
		try {

			JSONObject jsonObject = new JSONObject();
			JSONObject orderObject = new JSONObject();
			orderObject.put("NormalMoney",
					(Double.parseDouble(saleFormOneEdit.getText()
							.toString())));
			orderObject.put("TurnOverMoney",
					(Double.parseDouble(saleFormTwoEdit.getText()
							.toString())));

			jsonObject.put("SaleForm", orderObject);
			return jsonObject.toString();
		} catch (Exception ce) {
			return null;
		}
	}

	/**
	 * Converts the two typed amounts with exchangeRate, sums the product rows, and writes both
	 * point views and both totals. The stored pointTotalOne and pointTotalTwo are replaced on
	 * every call.
	 */
	final void recalculatePoints() {
		double deductPoint = 0;
		double turnPoint = 0;
		double normalPv = 0;
		double turnPv = 0;
		if (saleFormOneEdit.getText().toString().length() > 0) {
			normalPv = Double
					.parseDouble(saleFormOneEdit.getText().toString());
			// Scaling both factors by 1000 and dividing by 1000000 gives normalPv times
			// exchangeRate: 100 at rate 0.5 is 100000 * 500 / 1000000 = 50.
			deductPoint = (normalPv * 1000) * (exchangeRate * 1000) / (1000000);
			saleFormOneJiFen.setText(FormatUtils.formatMoney(deductPoint));
		} else {
			saleFormOneJiFen.setText("0");
		}
		if (saleFormTwoEdit.getText().toString().length() > 0) {
			turnPv = Double.parseDouble(saleFormTwoEdit.getText().toString());
			// The division is skipped when the rate is 0 or less to avoid dividing by zero; 100 at
			// rate 0.5 gives 100000 / 500 = 200.
			turnPoint = exchangeRate > 0 ? (turnPv * 1000) / (exchangeRate * 1000) : 0;
			saleFormTwoJiFen.setText(FormatUtils.formatMoney(turnPoint));
		} else {
			saleFormTwoJiFen.setText("0");
		}
		double pointOne = 0;
		double pointTwo = 0;
		// Sums over every row, including those with quantity 0, which add nothing; 2 units at
		// price 30 and pv 20 add 60 and 40.
		for (int i = 0; i < orderItems.size(); i++) {
			SaleProduct sales = (SaleProduct) orderItems.get(i);
			pointOne = (sales.getQuantity() * sales.getPrice()) + pointOne;
			pointTwo = (sales.getQuantity() * sales.getPv()) + pointTwo;
		}

		this.pointTotalOne = pointOne;
		this.pointTotalTwo = pointTwo;

		// With the numbers above, the amount is 100 + 200 + 60 = 360 and the credit is 50 + 100 +
		// 40 = 190; each typed amount counts once as itself and once through its converted
		// partner.
		totalAmountView.setText(FormatUtils.formatMoney((normalPv + turnPoint
				+ pointOne)));
		totalCreditView
				.setText(FormatUtils.formatMoney((deductPoint + turnPv + pointTwo)));
	}

	/**
	 * Asks WalletService for every wallet of the master shop, identified by its id with entityType
	 * "shop"; the raw reply string is returned unparsed.
	 */
	final String requestWallets() {
		HashMap postMap = new HashMap();
		postMap.put("servicename", "WalletService");
		postMap.put("action", "getwalletall");
		postMap.put("entityID", ZkbrApplication.getMasterShopId());
		postMap.put("entityType", "shop");

		return new ServerRequest().postMap(postMap, "");
	}

	final String requestCncShopPoint() {
		HashMap postMap = new HashMap();
		postMap.put("servicename", "OrderService");
		postMap.put("action", "getcncshoppoint");

		return new ServerRequest().postMap(postMap, "");
	}

	/**
	 * Same action as submitCustomerLoanSaleForm but with loanFlow "shop" and without the product
	 * order.
	 */
	final String submitShopLoanSaleForm() {
		HashMap postMap = new HashMap();
		postMap.put("servicename", "SaleFormService");
		postMap.put("action", "addcustomerretailsaleform");
		postMap.put("masterCustomerID", ZkbrApplication.getCustomerId());
		postMap.put("txtcustomerNO", customerNoEdit.getText().toString());
		postMap.put("txtFullName", fullNameEdit.getText().toString());
		postMap.put("loanFlow", "shop");
		postMap.put("orgID", ZkbrApplication.getOrgId());
		// The payment password is lowercased and passed through FileSeedStore.md5 before it goes
		// into the request.
		postMap.put("pwd2", FileSeedStore.md5(pwd2Edit.getText().toString()
				.toLowerCase()));
		postMap.put("txtCash", saleFormOneEdit.getText().toString());
		postMap.put("txtTurnOver", saleFormTwoEdit.getText().toString());

		return new ServerRequest().postMap(postMap, "");
	}

	/**
	 * The only submit that sends products: loanFlow "customer" plus orderEntity from
	 * buildOrderDetailsJson, so collectSelectedProducts should run first.
	 */
	final String submitCustomerLoanSaleForm() {
		HashMap postMap = new HashMap();
		postMap.put("servicename", "SaleFormService");
		postMap.put("action", "addcustomerretailsaleform");
		postMap.put("masterCustomerID", ZkbrApplication.getCustomerId());
		postMap.put("txtcustomerNO", customerNoEdit.getText().toString());
		postMap.put("txtFullName", fullNameEdit.getText().toString());
		postMap.put("loanFlow", "customer");
		postMap.put("orgID", ZkbrApplication.getOrgId());
		postMap.put("pwd2", FileSeedStore.md5(pwd2Edit.getText().toString()
				.toLowerCase()));
		postMap.put("txtCash", saleFormOneEdit.getText().toString());
		postMap.put("txtTurnOver", saleFormTwoEdit.getText().toString());
		// Null when there are no products or building failed, so the request then carries a null
		// orderEntity.
		postMap.put("orderEntity", buildOrderDetailsJson());
		return new ServerRequest().postMap(postMap, "");
	}

	/**
	 * Uses the customerretailsaleformonline action and sends no loanFlow and no product order.
	 */
	final String submitOnlineSaleForm() {
		HashMap postMap = new HashMap();
		postMap.put("servicename", "SaleFormService");
		postMap.put("action", "customerretailsaleformonline");
		postMap.put("masterCustomerID", ZkbrApplication.getCustomerId());
		postMap.put("txtcustomerNO", customerNoEdit.getText().toString());
		postMap.put("txtFullName", fullNameEdit.getText().toString());
		postMap.put("orgID", ZkbrApplication.getOrgId());
		postMap.put("pwd2", FileSeedStore.md5(pwd2Edit.getText().toString()
				.toLowerCase()));
		postMap.put("txtCash", saleFormOneEdit.getText().toString());
		postMap.put("txtTurnOver", saleFormTwoEdit.getText().toString());

		return new ServerRequest().postMap(postMap, "");
	}

	/**
	 * Copies the typed amounts, the stored product totals and the displayed point and total texts
	 * into a SaleForm; stale or empty views give stale or failing parses.
	 */
	final SaleForm buildSaleSummary() {
		SaleForm order = new SaleForm();
		order
				.setNormalMoney(Double.parseDouble((saleFormOneEdit).getText()
						.toString()));
		order
				.setTurnoverPv(Double.parseDouble((saleFormTwoEdit).getText()
						.toString()));
		order.setProductMoney(pointTotalOne);
		order.setProductPv(pointTotalTwo);
		// The first point view holds the converted normal amount (deductPoint), which becomes
		// NormalPv, and the second holds turnPoint, which becomes TurnoverMoney.
		order.setNormalPv(Double.parseDouble(saleFormOneJiFen.getText()
				.toString()));
		order
				.setTurnoverMoney(Double.parseDouble(saleFormTwoJiFen.getText()
						.toString()));
		order.setTotalMoney(Double.parseDouble(totalAmountView.getText()
					.toString()));
		order.setTotalPv(Double.parseDouble(totalCreditView.getText()
					.toString()));
		return order;
	}

	void refreshTotals() {
		recalculatePoints();
	}

	@Override
	protected void initViews() {
		// The layout has to be set before any findViewById call below, bindViews included.
		this.setContentView(R.layout.fuxiao_shop_intake_layout);
		loadingDialog = new LoadingDialog(this);

		goodsListView = (ListView) findViewById(R.id.list_goods);
		arrowImage = (ImageView) findViewById(R.id.imgArrow);
		goodsInfoBar = (ViewGroup) findViewById(R.id.goods_info_bar);

		shippingContactLayout = findViewById(R.id.layout_shipping_addcontact);
		shippingContactLayout.setBackgroundColor(Color.WHITE);

		totalAmountView = (TextView) findViewById(R.id.tvAmount);
		totalCreditView = (TextView) findViewById(R.id.tvTotalCredit);
		bindViews();
		// Tapping the goods bar is handled by RetailSaleToggleListener, which is given this
		// activity and so can reach goodsCollapsed and arrowImage.
		goodsInfoBar.setOnClickListener(new RetailSaleToggleListener(this));
		productAdapter = new SaleFormProductAdapter(this);
		// Registering this activity makes each quantity edit in the list call onValueChanged.
		productAdapter.setValueChangeListener(this);

		distributionAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, distributionTypes);
		distributionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		confirmButton.setOnClickListener(confirmListener);
		customerLoanButton.setOnClickListener(customerLoanListener);
		onlineOrderButton.setOnClickListener(onlineOrderListener);
		// Called last because it writes into views bound above.
		loadData();

	}

	@Override
	public void onValueChanged(int current, Object data) {
		((SaleProduct) data).setQuantity(current);
		refreshTotals();

	}

	@Override
	protected void onResume() {
		// When "isFromHomePage" is "1", loadData clears the inputs and starts one task; the lists
		// are then emptied and a second task with the same keys is started either way.
		String isReload = FrameActivityGroup.getInstance().getStringExtra(
				"isFromHomePage");
		if (isReload.equals("1")) {
			loadData();
		}
		super.onResume();

		orderItems.clear();
		distributionTypes.clear();
		RetailSaleSubmitTask submitTask = new RetailSaleSubmitTask(this);
		String[] keysAndParas = { "getEntityData", "getProductsData",
				"getDistributionType", "getCncShopPoint", "getDefaultContact" };
		submitTask.execute(keysAndParas);
	}
}
