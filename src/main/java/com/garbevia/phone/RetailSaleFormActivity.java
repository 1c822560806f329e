/*
 * Renders a retail sale entry screen for the logged-in member: it shows wallet balances, takes a
 * normal amount and a turnover amount, and turns them into points and totals as the user types.
 * initViews binds the views and starts loading, and onResume loads again. Background
 * RetailSaleFormTask actions fill the shared saleItems and distributionTypes lists, and
 * handleBalanceResponse writes parsed balances into the wallet labels. Text watchers and product
 * quantity changes both lead to refreshTotals. The two submit listeners use validateForm and the
 * submit methods, which read the same input fields.
 */
package com.garbevia.phone;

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
import com.garbevia.model.SaleProduct;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetailSaleFormActivity extends BaseActivity implements
		ValueListener {

	/**
	 * Backed by spinnerAdapter over the distributionTypes list, so what the spinner shows depends
	 * on that list's contents.
	 */
	private Spinner distributionSpinner;
	private ArrayAdapter spinnerAdapter;

	private EditText addressInput;
	private LocationSelectComponent locationSelector;
	private EditText zipCodeInput;

	private EditText receiverNameInput;
	private EditText receiverMobileInput;
	private EditText receiverPhoneInput;
	private TextView titleText = null;
	private TextView memberNoLabel = null;
	private TextView memberNoText = null;
	private TextView walletOneLabel = null;
	private TextView walletOneBalance = null;
	private Button walletPayButton = null;
	private TextView walletTwoLabel = null;
	private TextView walletTwoBalance = null;
	private TextView walletThreeLabel = null;
	private TextView walletThreeBalance = null;

	private LinearLayout walletPanel = null;
	private TextView walletLabel = null;
	private EditText walletInput = null;

	private LinearLayout normalMoneyPanel = null;
	private TextView normalMoneyLabel = null;
	EditText normalMoneyInput = null;
	TextView normalMoneyPoints = null;

	private LinearLayout turnOverPanel = null;
	private TextView turnOverLabel = null;
	EditText turnOverInput = null;
	TextView turnOverPoints = null;

	private LinearLayout pwdPanel = null;
	private TextView pwdLabel = null;
	private EditText pwdInput = null;
	private Button confirmButton = null;
	private Button onlineOrderButton = null;
	private TextView totalAmountText;
	private TextView totalCreditText;

	View addContactLayout;
	LoadingDialog loadingDialog;
	private ViewGroup goodsInfoBar;
	private SaleFormProductAdapter productAdapter;
	ListView goodsList;
	ImageView arrowImage;
	private EditText memoInput;
	/**
	 * The same list instance is handed to spinnerAdapter, so onResume clearing it also empties the
	 * spinner's data.
	 */
	private List distributionTypes = new ArrayList();
	/**
	 * SaleProduct rows whose quantities refreshTotals sums and collectCartItems copies; onResume
	 * clears it before reloading.
	 */
	private List saleItems = new ArrayList();
	boolean goodsCollapsed = false;
	String pendingMessage;
	String walletResponse;
	/**
	 * Filled only by collectCartItems; validateForm checks its size, so it must be rebuilt first
	 * to reflect current quantities.
	 */
	private List cartItems = new ArrayList();

	/**
	 * Rate used by refreshTotals in both conversions; while it is 0, both converted values come
	 * out as 0.
	 */
	double exchangeRate = 0;
	private double cashRate = 0;
	private double pointRate = 0;
	private double totalPrice = 0;
	private double totalPv = 0;

	void handleBalanceResponse(String responseText) {

		try {
			// Only a reply ending in "}" is parsed as JSON; any other reply text is shown to the
			// user as is.
			if (responseText.endsWith("}")) {
				JSONObject response = new JSONObject(responseText);
				JSONArray resultList = response.getJSONArray("Result");
				int index = 0;
				// Walks every entry in the Result array and returns once the index passes the end.
				while (true) {
					if (index >= resultList.length()) {
						return;
					}

					JSONObject item = resultList.getJSONObject(index);
					// Each AccountType value is matched to one balance label: 11 to
					// walletOneBalance, 10 to walletTwoBalance, 13 to walletThreeBalance; entries
					// with other types are skipped.
					if (item.getInt("AccountType") == 11) {
						walletOneBalance.setText(FormatUtils
								.formatTwoDecimals(item.getDouble("Balance")));
					} else if (item.getInt("AccountType") == 10) {
						walletTwoBalance.setText(FormatUtils
								.formatTwoDecimals(item.getDouble("Balance")));
					} else if (item.getInt("AccountType") == 13) {
						walletThreeBalance
								.setText(FormatUtils.formatTwoDecimals(item
										.getDouble("Balance")));
					}

					++index;
				}
			} else {
				Toast.makeText(RetailSaleFormActivity.this, responseText,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// Thrown for a malformed body or a missing Result, AccountType or Balance key; a fixed
			// message is shown and labels already updated keep their new values.
			Toast.makeText(RetailSaleFormActivity.this, "网络异常",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Looks up each view and sets its fixed caption, with zeroed balances. The two amount watchers
	 * are attached here; they are field initializers, so they already exist when initViews calls
	 * this method.
	 */
	private void bindViews() {
		// title
		this.titleText = ((TextView) findViewById(R.id.fuxiao_intake_layout_title_text));
		this.titleText.setText("会员零售录入");
		// 会员编号
		this.memberNoLabel = ((TextView) findViewById(R.id.fuxiao_intake_entityNO_View));
		this.memberNoLabel.setText("会员编号");
		this.memberNoText = ((TextView) findViewById(R.id.fuxiao_intake_entityNO_Txt));
		this.memberNoText.setText(ZkbrApplication.getCustomerNo());

		// 老会员钱包
		this.walletOneLabel = ((TextView) findViewById(R.id.fuxiao_intake_walletOneName_View));
		this.walletOneLabel.setText("老会员钱包");
		this.walletOneBalance = ((TextView) findViewById(R.id.fuxiao_intake_walletOneBalance_Txt));
		this.walletOneBalance.setText("0");
		this.walletPayButton = ((Button) findViewById(R.id.fuxiao_intake_walletPay_btn));
		// The wallet pay button is hidden and gets no listener in this class.
		this.walletPayButton.setVisibility(View.GONE);

		// 会员钱包
		this.walletTwoLabel = ((TextView) findViewById(R.id.fuxiao_intake_walletTwoName_View));
		this.walletTwoLabel.setText("会员钱包");
		this.walletTwoBalance = ((TextView) findViewById(R.id.fuxiao_intake_walletTwoBalance_txt));
		this.walletTwoBalance.setText("0");
		// 周转钱包
		this.walletThreeLabel = ((TextView) findViewById(R.id.fuxiao_intake_walletThreeName_View));
		this.walletThreeLabel.setText("会员周转款");
		this.walletThreeBalance = ((TextView) findViewById(R.id.fuxiao_intake_walletThreeBalance_txt));
		this.walletThreeBalance.setText("0");
		// 正常报单款
		this.normalMoneyPanel = ((LinearLayout) this
				.findViewById(R.id.customer_fuxiao_extra_panel_saleFormOne_LinearLayout));
		this.normalMoneyLabel = ((TextView) this
				.findViewById(R.id.customer_fuxiao_extra_panel_saleFormOne_View));
		this.normalMoneyLabel.setText("正常报单款");
		this.normalMoneyInput = ((EditText) this
				.findViewById(R.id.customer_fuxiao_extra_panel_saleFormOne_Edit));
		this.normalMoneyInput.addTextChangedListener(this.normalMoneyWatcher);
		this.normalMoneyPoints = ((TextView) this
				.findViewById(R.id.customer_fuxiao_extra_panel_saleFormOne_JiFenAmount));
		// 会员周转款
		this.turnOverPanel = ((LinearLayout) this
				.findViewById(R.id.customer_fuxiao_extra_panel_saleFormTwo_LinearLayout));
		this.turnOverLabel = ((TextView) this
				.findViewById(R.id.customer_fuxiao_extra_panel_saleFormTwo_View));
		this.turnOverLabel.setText("会员周转款");
		this.turnOverInput = ((EditText) this
				.findViewById(R.id.customer_fuxiao_extra_panel_saleFormTwo_Edit));
		this.turnOverInput.addTextChangedListener(this.turnOverWatcher);
		this.turnOverPoints = ((TextView) this
				.findViewById(R.id.customer_fuxiao_extra_panel_saleFormTwo_JiFenAmount));

		// 支付密码
		this.pwdPanel = ((LinearLayout) this
				.findViewById(R.id.customer_fuxiao_extra_panel_pwd2_LinearLayout));
		this.pwdLabel = ((TextView) this
				.findViewById(R.id.customer_fuxiao_extra_panel_pwd2_View));
		this.pwdLabel.setText("支付密码");
		this.pwdInput = ((EditText) this
				.findViewById(R.id.customer_fuxiao_extra_panel_pwd2_Edit));

		// 地址信息
		this.receiverNameInput = ((EditText) this
				.findViewById(R.id.shiping_address_panel_txtReceiveMan));
		this.receiverMobileInput = ((EditText) this
				.findViewById(R.id.shiping_address_panel_txtReceiveMobile));
		this.receiverPhoneInput = ((EditText) this
				.findViewById(R.id.shiping_address_panel_txtReceivePhone));
		this.locationSelector = ((LocationSelectComponent) this
				.findViewById(R.id.shiping_address_panel_Location));
		this.addressInput = ((EditText) this
				.findViewById(R.id.shiping_address_panel_Address));
		this.zipCodeInput = ((EditText) this
				.findViewById(R.id.shiping_address_panel_txtZipCode));
		this.distributionSpinner = ((Spinner) this
				.findViewById(R.id.shiping_address_panel_distributionType));
		this.memoInput = ((EditText) this
				.findViewById(R.id.shiping_address_panel_Memo));
		confirmButton = (Button) findViewById(R.id.fuxiao_intake_btnConfirm);
		onlineOrderButton = (Button) findViewById(R.id.fuxiao_intake_btnOnlineOrder);
	}

	/**
	 * Recomputes the points for both amount fields and the product sums, then writes the grand
	 * totals. Empty fields count as 0; text that isn't a number makes parseDouble throw.
	 */
	final void refreshTotals() {

		double cashTotal = 0;
		double turnOverTotal = 0;
		double priceTotal = 0;
		double pvTotal = 0;
		double liquidAmount = 0;
		double turnOver = 0;
		if (this.normalMoneyInput.getText().toString().length() > 0) {
			cashTotal = Double
					.parseDouble(this.normalMoneyInput.getText().toString());
			// Works out to cashTotal × exchangeRate; for example 200 at rate 0.5 gives 200 × 1000
			// × 50 / 100000 = 100.
			liquidAmount = cashTotal * 1000 * (exchangeRate * 100) / 100000.0D;

			this.normalMoneyPoints.setText(FormatUtils.formatMoney(liquidAmount));
		} else {
			this.normalMoneyPoints.setText("0");
		}

		if (this.turnOverInput.getText().toString().length() > 0) {
			turnOverTotal = Double.parseDouble(this.turnOverInput.getText()
					.toString());
			// Works out to turnOverTotal ÷ exchangeRate, for example 100 at rate 0.5 gives 200.
			// The rate check keeps a zero rate from dividing by zero, and the result is then 0.
			turnOver = exchangeRate > 0 ? (turnOverTotal * 1000D)
					/ (exchangeRate * 1000) : 0;
			this.turnOverPoints.setText(FormatUtils.formatMoney(turnOver));
		} else {
			this.turnOverPoints.setText("0");
		}

		// Every product adds quantity × price to the money sum and quantity × pv to the points
		// sum, zero-quantity rows included. Two of a 30.00 item with pv 12 add 60 and 24.
		for (int i = 0; i < saleItems.size(); i++) {
			SaleProduct item = (SaleProduct) saleItems.get(i);
			priceTotal += item.getQuantity() * item.getPrice();
			pvTotal += item.getQuantity() * item.getPv();
		}
		// Stored so buildSaleSummary can report the product totals without summing the list again.
		this.totalPrice = priceTotal;
		this.totalPv = pvTotal;

		// The money total mixes the typed cash, the converted turnover figure and the product
		// money, while the points total mixes the converted cash, the typed turnover and the
		// product pv; with the examples above that is 200+200+60 = 460 and 100+100+24 = 224.
		this.totalAmountText.setText(FormatUtils.formatMoney(cashTotal
				+ turnOver + priceTotal));
		this.totalCreditText.setText(FormatUtils.formatMoney(liquidAmount
				+ turnOverTotal + pvTotal));
	}

	/**
	 * Starts the background load for five actions, then blanks the inputs and resets the displayed
	 * figures to "0". The totals labels must already be bound, which initViews does before calling
	 * this.
	 */
	final void loadData() {
		new RetailSaleFormTask(this).execute(new String[] { "getEntityData",
				"getProductsData", "getDistributionType", "getCncShopPoint",
				"getDefaultContact" });
		this.pwdInput.setText("");
		this.normalMoneyInput.setText("");
		this.normalMoneyPoints.setText("0");
		this.turnOverInput.setText("");
		this.turnOverPoints.setText("0");
		this.totalAmountText.setText("0");
		this.totalCreditText.setText("0");
	}

	/**
	 * Returns "ok" or a message to show. It passes when at least one amount is above zero or the
	 * cart holds any item, and a payment password must also be present.
	 */
	final String validateForm() {
		if (parseAmount(this.turnOverInput.getText().toString()) <= 0
				&& parseAmount(this.normalMoneyInput.getText().toString()) <= 0
				&& this.cartItems.size() <= 0) {
			return "请填写金额！";
		}

		if (this.pwdInput.getText().toString().length() <= 0) {
			return "请输入支付密码!";
		}
		return "ok";
	}

	/**
	 * Rebuilds cartItems from saleItems, formatting price and pv as text.
	 */
	final void collectCartItems() {
		this.cartItems.clear();

		for (int index = 0; index < this.saleItems.size(); ++index) {
			SaleProduct item = (SaleProduct) this.saleItems.get(index);

			CartItem product = new CartItem();
			product.productId = String.valueOf(item.getProductId());
			product.name = item.getProductName();
			product.price = FormatUtils.formatTwoDecimals(item.getPrice());
			product.pv = FormatUtils.formatTwoDecimals(item.getPv());
			// The quantity is cut to an int, so 2.7 becomes 2; rows that end at 0 or below are
			// left out of the cart.
			product.quantity = (int) item.getQuantity();
			if (product.quantity > 0) {
				this.cartItems.add(product);
			}
		}
	}

	/**
	 * Builds {"SaleForm":{"NormalMoney":…,"TurnOverMoney":…}}. If either field is empty or not
	 * numeric, parseDouble throws, the exception is swallowed and null is returned.
	 */
	final String buildSaleFormJson() {
		String payloadText = null;
		try {
			JSONObject payloadRoot = new JSONObject();
			JSONObject saleForm = new JSONObject();
			saleForm.put("NormalMoney", Double.parseDouble(normalMoneyInput.getText().toString()));
			saleForm.put("TurnOverMoney", Double.parseDouble(turnOverInput.getText().toString()));
			payloadRoot.put("SaleForm", saleForm);
			payloadText = payloadRoot.toString();
		} catch (Exception e) {
		}

		return payloadText;
	}

	private void recalculateTotals() {
		refreshTotals();
	}

	/**
	 * Empty text counts as 0, which lets validateForm and buildSaleSummary accept blank fields;
	 * other non-numeric text still throws.
	 */
	private double parseAmount(String text) {
		return text.length() > 0 ? Double.parseDouble(text) : 0;
	}

	/**
	 * Asks WalletService for all wallets of the current customer; the returned string is the kind
	 * of reply handleBalanceResponse parses.
	 */
	final String requestWallets() {
		HashMap params = new HashMap();
		params.put("servicename", "WalletService");
		params.put("action", "getwalletall");
		params.put("entityID", ZkbrApplication.getCustomerId());
		params.put("entityType", "customer");
		return new ServerRequest().postMap(params, "");
	}

	final String requestDistributionTypes() {
        HashMap params = new HashMap();
		params.put("servicename", "DictionaryService");
		params.put("action", "distributiontype");
		return new ServerRequest().postMap(params, "");
	}

	final String requestCncShopPoint() {
    	HashMap params = new HashMap();
		params.put("servicename", "OrderService");
		params.put("action", "getcncshoppoint");
		return new ServerRequest().postMap(params, "");
		}
	
	/**
	 * Posts the cash sale with customer, shop and organisation ids from ZkbrApplication. The
	 * amounts are sent as the raw field text, which may be empty.
	 */
	final String submitSaleForm()
    {
      HashMap mparams = new HashMap();
      mparams.put("servicename", "SaleFormService");
      mparams.put("action", "addretailsaleform");
      mparams.put("entityid", ZkbrApplication.getCustomerId());
      mparams.put("customerNO", ZkbrApplication.getCustomerNo());
      mparams.put("shopID", ZkbrApplication.getShopId());
      mparams.put("orgID", ZkbrApplication.getOrgId());
      // The password is lowercased before FileSeedStore.md5, so passwords that differ only in
      // letter case send the same value.
      mparams.put("pwd2", FileSeedStore.md5(this.pwdInput.getText().toString().toLowerCase()));
      mparams.put("txtCash", this.normalMoneyInput.getText().toString());
      mparams.put("txtTurnOver", this.turnOverInput.getText().toString());
      return new ServerRequest().postMap(mparams, "");
    }
	
	/**
	 * Identical to submitSaleForm except for the retailsaleformonline action.
	 */
	final String submitOnlineSaleForm()
    {
      HashMap mparams = new HashMap();
      mparams.put("servicename", "SaleFormService");
      mparams.put("action", "retailsaleformonline");
      mparams.put("entityid", ZkbrApplication.getCustomerId());
      mparams.put("customerNO", ZkbrApplication.getCustomerNo());
      mparams.put("shopID", ZkbrApplication.getShopId());
      mparams.put("orgID", ZkbrApplication.getOrgId());
      mparams.put("pwd2", FileSeedStore.md5(this.pwdInput.getText().toString().toLowerCase()));
      mparams.put("txtCash", this.normalMoneyInput.getText().toString());
      mparams.put("txtTurnOver", this.turnOverInput.getText().toString());
      return new ServerRequest().postMap(mparams, "");
    }
	

    /**
     * Combines the typed amounts, the stored product totals and the figures already displayed.
     * Those labels are parsed back, so refreshTotals or loadData must have set them to numeric
     * text first.
     */
    final SaleForm buildSaleSummary() {
        SaleForm summary = new SaleForm();
        summary.setNormalMoney(parseAmount(this.normalMoneyInput.getText().toString()));
        summary.setTurnoverPv(parseAmount(this.turnOverInput.getText().toString()));
        summary.setProductMoney(this.totalPrice);
        summary.setProductPv(this.totalPv);
        // Fields are crossed on purpose by source: setNormalPv takes the label showing converted
        // cash, and setTurnoverMoney takes the label showing converted turnover.
        summary.setNormalPv(Double.parseDouble(this.normalMoneyPoints.getText().toString()));
        summary.setTurnoverMoney(Double.parseDouble(this.turnOverPoints.getText().toString()));
        summary.setTotalMoney(Double.parseDouble(this.totalAmountText.getText().toString()));
        summary.setTotalPv(Double.parseDouble(this.totalCreditText.getText().toString()));
        return summary;
    }

	/**
	 * The content view must be set before any findViewById. The totals labels are bound before
	 * bindViews and loadData, because loadData writes to them.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.fuxiao_customer_intake_layout);
		this.loadingDialog = new LoadingDialog(this);
		this.goodsList = (ListView) findViewById(R.id.list_goods);
		this.arrowImage = (ImageView) findViewById(R.id.imgArrow);
		this.goodsInfoBar = (ViewGroup) findViewById(R.id.goods_info_bar);
		this.addContactLayout = findViewById(R.id.layout_shipping_addcontact);
		this.addContactLayout.setBackgroundColor(Color.WHITE);

		this.totalAmountText = (TextView) this.findViewById(R.id.tvAmount);
		this.totalCreditText = (TextView) this.findViewById(R.id.tvTotalCredit);
		bindViews();
		// Tapping the goods bar is handled by RetailToggleListener, which receives this activity.
		this.goodsInfoBar.setOnClickListener(new RetailToggleListener(this));
		this.productAdapter = new SaleFormProductAdapter(this);
		// The adapter reports quantity edits back through onValueChanged.
		this.productAdapter.setValueChangeListener(this);

		this.spinnerAdapter = new ArrayAdapter<Object>(this,android.R.layout.simple_spinner_item, this.distributionTypes);
		this.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.distributionSpinner.setAdapter(this.spinnerAdapter);
		this.confirmButton.setOnClickListener(this.confirmClick);
		this.onlineOrderButton.setOnClickListener(this.onlineOrderClick);
		loadData();
	}

	/**
	 * Called by the product adapter with the new quantity and its SaleProduct. It stores the
	 * quantity and recomputes every total.
	 */
	@Override
	public void onValueChanged(int newValue, Object objValue) {
		((SaleProduct) objValue).setQuantity(newValue);
		recalculateTotals();
	}

	/**
	 * When the frame group's isFromHomePage extra is "1", the inputs are reset and one load task
	 * starts. A second task always starts after the lists are cleared, and it also requests
	 * getRepeatSaleFormParam.
	 */
	@Override
	protected void onResume() {
		if(FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equals("1")){
			this.loadData();
		}
		super.onResume();
		// Cleared before the new task starts so reloaded products and distribution types replace
		// the old entries instead of adding to them.
		saleItems.clear();
		distributionTypes.clear();
		new RetailSaleFormTask(this).execute(new String[] { "getEntityData","getProductsData", "getDistributionType", "getCncShopPoint","getRepeatSaleFormParam", "getDefaultContact" });
	}

	/**
	 * Created when the activity is constructed, so bindViews can attach it.
	 */
	TextWatcher normalMoneyWatcher=new NormalMoneyWatcher(RetailSaleFormActivity.this); 

	TextWatcher turnOverWatcher=new TurnOverWatcher(RetailSaleFormActivity.this);

	/**
	 * Both button listeners receive this activity and are attached in initViews.
	 */
	View.OnClickListener onlineOrderClick=new RetailOnlineSubmitListener(RetailSaleFormActivity.this);
	View.OnClickListener confirmClick=new RetailSubmitListener(RetailSaleFormActivity.this);
}
