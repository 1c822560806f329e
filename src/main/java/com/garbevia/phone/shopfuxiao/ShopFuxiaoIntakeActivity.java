/*
 * Runs a shop repeat-sale intake screen: it loads the shop's wallets, products, delivery types,
 * rate parameters and default contact through IntakeSubmitTask, recomputes money and point totals
 * when amounts or cart quantities change, and posts one of three submission requests. repeatPv,
 * repeatMoney and pointRate are shared rate state used by recalculate. cartItems holds the
 * SaleProduct rows, and collectProducts copies the rows with a positive quantity into
 * selectedProducts. collectProducts must run before validateForm and buildOrderJson, since both
 * read selectedProducts. initViews must run before resetForm, because resetForm writes into views
 * that initViews looks up.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ValueListener so the product adapter can report quantity changes through
 * onValueChanged.
 */
public class ShopFuxiaoIntakeActivity extends BaseActivity implements ValueListener {
	/**
	 * Created in the constructor so they already exist when initFormFields attaches them to the
	 * two amount edits.
	 */
	TextWatcher cashWatcher, turnOverWatcher;
	ListView goodsListView;
	private SaleFormProductAdapter productAdapter;
	private ArrayAdapter spinnerAdapter;
	/**
	 * spinnerItems is the list behind spinnerAdapter, and cartItems holds SaleProduct rows;
	 * onResume clears both before each reload.
	 */
	private List spinnerItems, cartItems;
	ImageView arrowImage;
	boolean goodsCollapsed = false;
	LoadingDialog loadingDialog;
	/**
	 * CartItem copies of only the cart rows with quantity above zero, rebuilt from scratch on each
	 * collectProducts call.
	 */
	private List selectedProducts;	//购物车商品
	/**
	 * repeatPv and repeatMoney are the points and money of one whole repeat block; parseRates
	 * fills them and they start at 0.
	 */
	private double repeatPv = 0;	//复销率
	private double repeatMoney = 0;	//复销率
	double pointRate = 0;
	/**
	 * Cart totals cached by recalculate so that collectSummary can read them without summing the
	 * cart again.
	 */
	private double productMoney = 0;
	private double productPv = 0;
	View.OnClickListener confirmListener, customerLoanListener, onlineOrderListener;
	private ViewGroup goodsInfoBar;
	View addContactLayout;
	
	//页面表单组件
	private TextView entityNoLabel = null;
	private TextView entityNoView = null;
	private TextView entityNoValue = null;	//本专卖店编号
	
	private TextView walletOneNameLabel = null;
	private TextView walletOneBalance = null;	//现金钱包余额
	private Button walletPayButton = null;
	
	private TextView walletTwoNameLabel = null;
	private TextView walletTwoBalance = null;
	
	private LinearLayout customerPanel = null;
	private TextView customerNoLabel = null;
	EditText customerNoEdit = null;	//会员编号
	private EditText fullNameEdit = null;
	
	private LinearLayout saleFormOneLayout = null;
	private TextView saleFormOneLabel = null;
	EditText saleFormOneEdit = null;
	TextView saleFormOnePvAmount = null;
	
	private LinearLayout saleFormTwoLayout = null;
	private TextView saleFormTwoLabel = null;
	EditText saleFormTwoEdit = null;
	TextView saleFormTwoPvAmount = null;
	
	private LinearLayout pwdLayout = null;
	private TextView pwdLabel = null;
	private EditText pwdEdit = null;
	
	private TextView  amountView;
	private TextView  totalCreditView;
	
	//地址
	private EditText receiveManEdit = null;	//收货人
	private EditText receiveMobileEdit = null;
	private EditText receivePhoneEdit = null;
	private LocationSelectComponent locationSelect = null;
	private EditText addressEdit = null;
	private EditText zipCodeEdit = null;
	private Spinner deliveryTypeSpinner = null;
	
	private EditText memoEdit = null;
	
	private Button confirmButton = null;
	private Button onlineOrderButton = null;
	private Button customerLoanButton = null;
	
	String lastResult;
	String lastMessage;
	
	/**
	 * Only listeners and empty lists are built here, each bound to this activity; the views they
	 * act on are looked up later in initViews.
	 */
	public ShopFuxiaoIntakeActivity() {
		cashWatcher = new CashTextWatcher(this);
		turnOverWatcher = new TurnOverTextWatcher(this);
		spinnerItems = new ArrayList();
		cartItems = new ArrayList();
		selectedProducts = new ArrayList();
		confirmListener = new IntakeSubmitClickListener(this);
		customerLoanListener = new IntakeLoanSubmitClickListener(this);	//客户复销
		onlineOrderListener = new IntakeOnlineSubmitClickListener(this);	//在线下单
	}
	
	/**
	 * Must run after setContentView, because every findViewById here needs the intake layout;
	 * wallet balances show "0" until handleBalance overwrites them.
	 */
	private void initFormFields() {
		//TextView
		entityNoView = (TextView) findViewById(R.id.fuxiao_intake_entityNO_View);
		entityNoView.setText("专卖店编号");
		entityNoValue = (TextView) findViewById(R.id.fuxiao_intake_entityNO_Txt);
		entityNoValue.setText(ZkbrApplication.getMasterShopNo());
		
		//CustomNO TextView
		customerNoLabel = (TextView) findViewById(R.id.fuxiao_extra_panel_CustomerNO_View);
		customerNoLabel.setText("会员编号");
		customerNoEdit = (EditText) findViewById(R.id.fuxiao_extra_panel_CustomerNO_Edit);
		
		//FullName
		fullNameEdit = (EditText) findViewById(R.id.fuxiao_extra_panel_fullName_Edit);
		
		//walletOne
		walletOneNameLabel = (TextView) findViewById(R.id.fuxiao_intake_walletOneName_View);
		walletOneNameLabel.setText("现金钱包");
		walletOneBalance = (TextView) findViewById(R.id.fuxiao_intake_walletOneBalance_Txt);
		walletOneBalance.setText("0");
		walletPayButton = (Button) findViewById(R.id.fuxiao_intake_walletPay_btn);
		// The wallet pay button is hidden and gets no listener on this screen.
		walletPayButton.setVisibility(View.GONE);
		
		//walletTwo
		walletTwoNameLabel = (TextView) findViewById(R.id.fuxiao_intake_walletTwoName_View);
		walletTwoNameLabel.setText("周转报单款");
		walletTwoBalance = (TextView) findViewById(R.id.fuxiao_intake_walletTwoBalance_txt);
		walletTwoBalance.setText("0");
		
		//SaleFormOne
		saleFormOneLayout = (LinearLayout) findViewById(R.id.fuxiao_extra_panel_saleFormOne_LinearLayout);
		saleFormOneLabel = (TextView) findViewById(R.id.fuxiao_extra_panel_saleFormOne_View);
		saleFormOneLabel.setText("正常报单款");
		saleFormOneEdit = (EditText) findViewById(R.id.fuxiao_extra_panel_saleFormOne_Edit);
		saleFormOneEdit.addTextChangedListener(cashWatcher);
		saleFormOnePvAmount = (TextView) findViewById(R.id.fuxiao_extra_panel_saleFormOne_JiFenAmount);
		
		//SaleFormTwo
		saleFormTwoLayout = (LinearLayout) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_LinearLayout);
		saleFormTwoLabel = (TextView) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_View);
		saleFormTwoLabel.setText("周转报单款");
		saleFormTwoEdit = (EditText) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_Edit);
		saleFormTwoEdit.addTextChangedListener(turnOverWatcher);
		saleFormTwoPvAmount = (TextView) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_JiFenAmount);
		
		//Pwd
		pwdLayout = (LinearLayout) findViewById(R.id.fuxiao_extra_panel_pwd2_LinearLayout);
		pwdLabel = (TextView) findViewById(R.id.fuxiao_extra_panel_pwd2_View);
		pwdLabel.setText("支付密码");
		pwdEdit = (EditText) findViewById(R.id.fuxiao_extra_panel_pwd2_Edit);
		
		//地址信息
		receiveManEdit = (EditText) findViewById(R.id.shiping_address_panel_txtReceiveMan);
		receiveMobileEdit = (EditText) findViewById(R.id.shiping_address_panel_txtReceiveMobile);
		receivePhoneEdit = (EditText) findViewById(R.id.shiping_address_panel_txtReceivePhone);
		locationSelect = (LocationSelectComponent) findViewById(R.id.shiping_address_panel_Location);
		addressEdit = (EditText) findViewById(R.id.shiping_address_panel_Address);
		zipCodeEdit = (EditText) findViewById(R.id.shiping_address_panel_txtZipCode);
		deliveryTypeSpinner = (Spinner) findViewById(R.id.shiping_address_panel_distributionType);
		memoEdit = (EditText) findViewById(R.id.shiping_address_panel_Memo);
		
		//提交按钮
		confirmButton = (Button) findViewById(R.id.fuxiao_intake_btnConfirm);
		onlineOrderButton = (Button) findViewById(R.id.fuxiao_intake_btnOnlineOrder);
		customerLoanButton = (Button) findViewById(R.id.fuxiao_intake_btnCustomerLoan);
		
		return;
	}
	
	/**
	 * A response not ending in "}" is shown as a toast as it stands; otherwise each entry of the
	 * "Result" array is checked, and type 21 goes to wallet one and type 24 to wallet two,
	 * formatted to two decimals, while other types are skipped.
	 */
	final void handleBalance(String response) {
		if (response.endsWith("}")) {
			try {
				JSONObject json = new JSONObject(response);
				JSONArray results = json.getJSONArray("Result");
				// The loop has no condition of its own and ends by returning once i reaches the
				// array length, e.g. after three entries when length is 3.
				for (int i = 0;; i++) {
					if (i >= results.length())
						return;
					JSONObject account = results.getJSONObject(i);
					if (account.getInt("AccountType") == 21) {
						this.walletOneBalance.setText(FormatUtils.formatTwoDecimals(account.getDouble("Balance")));
					} else if (account.getInt("AccountType") == 24) {
						this.walletTwoBalance.setText(FormatUtils.formatTwoDecimals(account.getDouble("Balance")));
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
	 * Starts the background reload of six data sets first, then clears the customer, password and
	 * amount inputs and zeroes the point and total labels.
	 */
	final void resetForm() {
		//刷新页面
		new IntakeSubmitTask(this).execute(new String[] { "getEntityData", "getProductsData", "getDistributionType", "getCncShopPoint", "getShopRepeatSaleFormParam", "getDefaultContact"});
		
		customerNoEdit.setText("");
		fullNameEdit.setText("");
		pwdEdit.setText("");
		saleFormOneEdit.setText("");
		saleFormOnePvAmount.setText("0");
		saleFormTwoEdit.setText("");
		saleFormTwoPvAmount.setText("0");
		
		amountView.setText("0");
		totalCreditView.setText("0");
		
		return;
	}
	/**
	 * Returns "ok" or the message of the first failed check, in this order: amount, member name,
	 * payment password, delivery type.
	 */
	final String validateForm() {
		String result = "ok";
		
		// Fails only when both amounts are zero or less and no product is selected; with 0 and 0
		// but one selected product the check passes. Both edits must hold numbers for parseDouble.
		if (Double.parseDouble(this.saleFormTwoEdit.getText().toString()) <= 0 && Double.parseDouble(this.saleFormOneEdit.getText().toString()) <= 0 && this.selectedProducts.size() <= 0) {
			result = "请填写金额！";
			return result;
		} else if (this.fullNameEdit.getText().toString().length() <= 0) {
			result = "请输入会员姓名！";
			return result;
		} else if (this.pwdEdit.getText().toString().length() <= 0) {
			result = "请输入支付密码!";
			return result;
		} else if (this.selectedProducts.size() > 0 && this.deliveryTypeSpinner.getSelectedItem() == null) {
			result = "请选择配送方式！";
			return result;
		}
		
		return result;
	}
	
	/**
	 * Price and pv are stored as two-decimal strings and quantity is cast to int; for cart
	 * quantities 2, 0 and 1 this yields two items.
	 */
	final void collectProducts() {
		selectedProducts.clear();
		for (int i = 0; i < this.cartItems.size(); i++) {
			SaleProduct row = (SaleProduct) this.cartItems.get(i);
			CartItem item = new CartItem();
			item.productId = String.valueOf(row.getProductId());
			item.name = row.getProductName();
			item.price = FormatUtils.formatTwoDecimals(row.getPrice());
			item.pv = FormatUtils.formatTwoDecimals(row.getPv());
			item.quantity = (int) row.getQuantity();
			if (item.quantity > 0) {
				selectedProducts.add(item);
			}
		}
		
		return;
	}
	
	//OrderEntity
	private String buildOrderJson() {
		String result = null;
		
		try {
			if (selectedProducts.size() > 0) {
				JSONObject orderEntity = new JSONObject();
				JSONObject order = new JSONObject();
				// Reads the value of the selected delivery type and of the province and deepest
				// location chosen in the location component.
				order.put("DistributionType", ((NamedValue) deliveryTypeSpinner.getSelectedItem()).getValue());
				order.put("ProvinceID", locationSelect.getProvinceItem().getValue());
				order.put("LocationID", locationSelect.getDeepestSelected().getValue());
				order.put("ReceiveAddress", this.addressEdit.getText().toString());
				order.put("ReceiveMan", this.receiveManEdit.getText().toString());
				order.put("Mobile", this.receiveMobileEdit.getText().toString());
				order.put("Phone", this.receivePhoneEdit.getText().toString());
				order.put("ZipCode", this.zipCodeEdit.getText().toString());
				order.put("Memo", this.memoEdit.getText().toString());
				JSONArray details = new JSONArray();
				for (Object product : selectedProducts) {
					CartItem item = (CartItem) product;
					JSONObject detail = new JSONObject();
					detail.put("ProductID", item.productId);
					detail.put("Price", item.price);
					detail.put("PV", item.pv);
					detail.put("QTY", item.quantity);
					details.put(detail);
				}
				orderEntity.put("Order", order);
				orderEntity.put("OrderDetails", details);
				result = orderEntity.toString();
				return result;
			}
		} catch (Exception e) {
		}
		// Stays null when no products are selected or when building the JSON throws.
		return result;
	}
	
	//TotalSaleForm
	final String buildSaleFormJson() {
		String result = null;
		JSONObject totalSaleForm, saleForm;
		
		try {
			totalSaleForm = new JSONObject();
			saleForm = new JSONObject();
			saleForm.put("NormalMoney", Double.parseDouble(saleFormOneEdit.getText().toString()));
			saleForm.put("TurnOverMoney", Double.parseDouble(saleFormTwoEdit.getText().toString()));
			totalSaleForm.put("SaleForm", saleForm);
			result = totalSaleForm.toString();
		} catch (Exception e) {
		}
		return result;
	}
	
	//重新叠加数额
	final void recalculate() {
		int repeatUnits;
		double normalAmount = 0;
		double normalPv = 0;
		//正常报单金额
		if (this.saleFormOneEdit.getText().toString().length() > 0) {
			normalAmount = Double.parseDouble(this.saleFormOneEdit.getText().toString());
			// The int cast truncates, so only whole repeat blocks count toward repeatPv.
			repeatUnits = (int)(normalAmount / this.repeatMoney);
			// The thousand-fold scaling cancels out, leaving units times repeatPv plus the
			// leftover money times pointRate; with repeatMoney 100, repeatPv 80, pointRate 0.5 and
			// amount 250: 2 blocks give 160, plus 50 times 0.5, for 185 points.
			normalPv = repeatUnits * this.repeatPv + ((1000.0 * normalAmount) - (this.repeatMoney * repeatUnits * 1000.0)) * (this.pointRate * 100.0) / 100000.0;
			//报单积分
			this.saleFormOnePvAmount.setText(FormatUtils.formatMoney(normalPv));
		} else {
			this.saleFormOnePvAmount.setText("0");
		}
		
		//周转报单金额
		double turnoverPv = 0;
		double turnoverMoney = 0;
		if (this.saleFormTwoEdit.getText().toString().length() > 0) {
			// The second edit is taken as points, and its result is money, which goes into the
			// label next to it.
			turnoverPv = Double.parseDouble(this.saleFormTwoEdit.getText().toString());
			repeatUnits = (int)(turnoverPv / this.repeatPv);
			// Inverse of the normal case: whole blocks of repeatPv become repeatMoney each and
			// leftover points are divided by pointRate; with 200 points, repeatPv 80, repeatMoney
			// 100 and pointRate 0.5: 2 blocks give 200, plus 40 divided by 0.5, for 280. When
			// pointRate is 0 or less the whole result is 0.
			turnoverMoney = this.pointRate > 0 ? (repeatUnits * this.repeatMoney + (1000.0 * turnoverPv - this.repeatPv * repeatUnits * 1000.0) / (1000.0 * this.pointRate)) : 0;
			this.saleFormTwoPvAmount.setText(FormatUtils.formatMoney(turnoverMoney));
		} else {
			this.saleFormTwoPvAmount.setText("0");
		}
		
		double cartMoney = 0;
		double cartPv = 0;
		//购物车
		for (int i = 0; i < this.cartItems.size(); i++) {
			SaleProduct product = (SaleProduct) this.cartItems.get(i);
			cartMoney += product.getQuantity() * product.getPrice();
			cartPv += product.getQuantity() * product.getPv();
		}
		this.productMoney = cartMoney;
		this.productPv = cartPv;
		// The total money adds the typed normal amount, the derived turnover money and the cart
		// money, and the total points add the derived normal points, the typed turnover points and
		// the cart pv.
		this.amountView.setText(FormatUtils.formatMoney(normalAmount + turnoverMoney + cartMoney));
		this.totalCreditView.setText(FormatUtils.formatMoney(normalPv + turnoverPv + cartPv));
		
		return;
	}
	
	//获取钱包
	final String requestWallets() {
		Map params = new HashMap();
		params.put("servicename", "WalletService");
		params.put("action", "getwalletall");
		params.put("entityID", ZkbrApplication.getMasterShopId());
		params.put("entityType", "shop");
		return new ServerRequest().postMap(params, "");
	}
	
	//获取专卖店复销率
	final String requestCncShopPoint() {
		Map params = new HashMap();
		params.put("servicename", "OrderService");
		params.put("action", "getcncshoppoint");
		return new ServerRequest().postMap(params, "");
	}
	
	// 获取专卖店复销参数
	final String requestRepeatSaleFormParam() {
		Map params = new HashMap();
		params.put("servicename", "OrderService");
		params.put("action", "getshoprepeatsaleformparam");
		return new ServerRequest().postMap(params, "");
	}

	// 专卖店复销
	final String submitShopLoanSaleForm() {
		Map params = new HashMap();
		params.put("servicename", "SaleFormService");
		params.put("action", "addcustomerrepeatsaleform");
		params.put("masterCustomerID", ZkbrApplication.getCustomerId());
		params.put("txtcustomerNO", customerNoEdit.getText().toString());
		params.put("txtFullName", fullNameEdit.getText().toString());
		params.put("loanFlow", "shop");
		params.put("orgID", ZkbrApplication.getOrgId());
		// The payment password is lowercased and passed through FileSeedStore.md5 before it is
		// sent.
		params.put("pwd2", FileSeedStore.md5(pwdEdit.getText().toString().toLowerCase()));
		// Amounts are sent as the raw edit text, not the parsed numbers.
		params.put("txtCash", saleFormOneEdit.getText().toString());
		params.put("txtTurnOver", saleFormTwoEdit.getText().toString());
		return new ServerRequest().postMap(params, "");
	}

	//客户复销
	final String submitCustomerLoanSaleForm() {
		Map params = new HashMap();
		params.put("servicename", "SaleFormService");
		params.put("action", "addcustomerrepeatsaleform");
		params.put("masterCustomerID", ZkbrApplication.getCustomerId());
		params.put("txtcustomerNO", customerNoEdit.getText().toString());
		params.put("txtFullName", fullNameEdit.getText().toString());
		params.put("loanFlow", "customer");
		params.put("orgID", ZkbrApplication.getOrgId());
		params.put("pwd2", FileSeedStore.md5(pwdEdit.getText().toString().toLowerCase()));
		params.put("txtCash", saleFormOneEdit.getText().toString());
		params.put("txtTurnOver", saleFormTwoEdit.getText().toString());
		params.put("orderEntity", buildOrderJson());
		return new ServerRequest().postMap(params, "");
	}
	
	//在线下单
	final String submitOnlineSaleForm() {
		Map params = new HashMap();
		params.put("servicename", "SaleFormService");
		params.put("action", "customerrepeatsaleformonline");
		params.put("masterCustomerID", ZkbrApplication.getCustomerId());
		params.put("txtcustomerNO", customerNoEdit.getText().toString());
		params.put("txtFullName", fullNameEdit.getText().toString());
		params.put("orgID", ZkbrApplication.getOrgId());
		params.put("pwd2", FileSeedStore.md5(pwdEdit.getText().toString().toLowerCase()));
		params.put("txtCash", saleFormOneEdit.getText().toString());
		params.put("txtTurnOver", saleFormTwoEdit.getText().toString());
		return new ServerRequest().postMap(params, "");
	}
	
	/**
	 * Reads back what recalculate last wrote into the labels, so the summary matches the screen
	 * only after a recalculate. Turnover pv comes from the second edit, and turnover money comes
	 * from the label beside it.
	 */
	final SaleForm collectSummary() {
		SaleForm result = new SaleForm();
		result.setNormalMoney(Double.parseDouble(this.saleFormOneEdit.getText().toString()));
		result.setTurnoverPv(Double.parseDouble(this.saleFormTwoEdit.getText().toString()));
		result.setProductMoney(this.productMoney);
		result.setProductPv(this.productPv);
		result.setNormalPv(Double.parseDouble(this.saleFormOnePvAmount.getText().toString()));
		result.setTurnoverMoney(Double.parseDouble(this.saleFormTwoPvAmount.getText().toString()));
		result.setTotalMoney(Double.parseDouble(this.amountView.getText().toString()));
		result.setTotalPv(Double.parseDouble(this.totalCreditView.getText().toString()));
		return result;
	}
	
	private void refreshTotals() {
		this.recalculate();
	}
	
	@Override
	protected void initViews() {
		// Lookups below need this layout in place, and resetForm at the end needs amountView and
		// totalCreditView, which are assigned before it runs.
		setContentView(R.layout.fuxiao_shop_intake_layout);

		loadingDialog = new LoadingDialog(this);
		goodsListView = (ListView)findViewById(R.id.list_goods);
		arrowImage = (ImageView)findViewById(R.id.imgArrow);
		goodsInfoBar = (ViewGroup)findViewById(R.id.goods_info_bar);
		addContactLayout = findViewById(R.id.layout_shipping_addcontact);
		addContactLayout.setBackgroundColor(Color.WHITE);
		
		amountView = (TextView) findViewById(R.id.tvAmount);
		totalCreditView = (TextView) findViewById(R.id.tvTotalCredit);
		
		initFormFields();
		
		goodsInfoBar.setOnClickListener(new IntakeToggleListener(this));
		productAdapter = new SaleFormProductAdapter(this);
		productAdapter.setValueChangeListener(this);
		// The adapter is backed by spinnerItems itself, so the delivery types put into that list
		// are the entries it offers.
		spinnerAdapter = new ArrayAdapter<NamedValue>(this, android.R.layout.simple_spinner_item, spinnerItems);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		confirmButton.setOnClickListener(this.confirmListener);
		customerLoanButton.setOnClickListener(this.customerLoanListener);	//客户复销
		onlineOrderButton.setOnClickListener(this.onlineOrderListener);	//在线下单
		
		resetForm();
		
		return;
	}
	
	@Override
	public void onValueChanged(int value, Object data) {
		((SaleProduct) data).setQuantity(value);
		refreshTotals();
	}
	
	/**
	 * Reads repeat_PV and repeat_Money; on a parse error the earlier values stay and a network
	 * toast is shown.
	 */
	public void parseRates(String response) {
		try {
			JSONObject json = new JSONObject(response);
			this.repeatPv = json.getDouble("repeat_PV");
			this.repeatMoney = json.getDouble("repeat_Money");
		} catch (JSONException e) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume() {
		// When the frame group's "isFromHomePage" extra is "1", resetForm runs and starts its own
		// reload before the one below.
		if (FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equals("1")) {
			resetForm();
		}
		super.onResume();
		// Cleared so that rows from a previous load do not remain alongside the reloaded ones.
		cartItems.clear();
		spinnerItems.clear();
		new IntakeSubmitTask(this).execute(new String[] { "getEntityData", "getProductsData", "getDistributionType", "getCncShopPoint", "getShopRepeatSaleFormParam", "getDefaultContact"});
	}
}
