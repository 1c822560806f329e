/*
 * Runs a shop screen for entering a member's upgrade sale form: two money fields, an optional
 * product order with a shipping address, and three ways to submit. initViews must run first,
 * because it sets the layout, binds every view and wires the watchers, adapter and buttons. It
 * then calls loadData, which starts UpgradeSaleFormTask with five named steps and resets the
 * inputs. Edits to the amount fields and product quantities all lead to updateTotals, which writes
 * the displayed totals and caches productAmount and productPv. The request builders and
 * buildSaleSummary later read those cached values and the displayed texts.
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
import com.garbevia.phone.component.MessageDialog;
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
 * Implements ValueListener so that SaleFormProductAdapter can report quantity edits back to
 * onValueChanged.
 */
public class AddCustomerUpGradeSaleFormActivity extends BaseActivity implements ValueListener {
	private TextView unusedLabel = null;

	/**
	 * 专卖店编号 view
	 */
	private TextView entityNumberLabel = null;

	/**
	 * 专卖店编号
	 */
	private TextView entityNumberText = null;

	/**
	 * 现金钱包
	 */
	private TextView walletOneNameLabel = null;

	private TextView walletOneBalanceText = null;

	private Button walletPayButton = null;

	/**
	 * 周转报单款
	 */
	private TextView walletTwoNameLabel = null;

	private TextView walletTwoBalanceText = null;

	private LinearLayout unusedLayout = null;

	/**
	 * 会员编号 view
	 */
	private TextView customerNumberLabel = null;

	/**
	 * 会员编号
	 */
	EditText customerNumberEdit = null;

	/**
	 * 会员姓名
	 */
	private EditText fullNameEdit = null;

	/**
	 * 正常报单款
	 */
	private LinearLayout saleFormOneLayout = null;

	private TextView saleFormOneLabel = null;

	EditText saleFormOneEdit = null;

	/**
	 * 正常报单款 折合积分
	 */
	TextView saleFormOnePointsText = null;

	/**
	 * 周转报单款
	 */
	private LinearLayout saleFormTwoLayout = null;

	private TextView saleFormTwoLabel = null;

	EditText saleFormTwoEdit = null;

	/**
	 * 周转报单款 折合积分
	 */
	TextView saleFormTwoPointsText = null;

	/**
	 * 支付密码
	 */
	private LinearLayout paymentPasswordLayout = null;

	private TextView paymentPasswordLabel = null;

	private EditText paymentPasswordEdit = null;

	private Button confirmButton = null;

	private Button onlineOrderButton = null;

	private Button customerLoanButton = null;

	private EditText receiveManEdit = null;
	private EditText receiveMobileEdit = null;
	private EditText receivePhoneEdit = null;
	private LocationSelectComponent locationSelector = null;
	private EditText addressEdit = null;
	private EditText zipCodeEdit = null;
	private Spinner distributionSpinner = null;
	private EditText memoEdit = null;

	/**
	 * initViews builds spinnerAdapter over this same list, so the adapter shows whatever the list
	 * holds.
	 */
	private List spinnerItems = new ArrayList();
	/**
	 * SaleProduct entries whose quantities onValueChanged sets; updateTotals and
	 * collectSelectedProducts both read them.
	 */
	private List selectedProducts = new ArrayList();

	boolean goodsCollapsed = false;
	/**
	 * CartItem list that collectSelectedProducts rebuilds, holding only products with a positive
	 * quantity; validateInput and buildOrderJson depend on it being current.
	 */
	private List orderItems = new ArrayList();

	/**
	 * Rate used by updateTotals; while it is 0, both derived point values come out as 0.
	 */
	double exchangeRate = 0.0D;
	/**
	 * Cached by updateTotals for buildSaleSummary and, through productPv, for requestUpgradeTip.
	 */
	private double productAmount = 0.0D;
	private double productPv = 0.0D;

	LoadingDialog loadingDialog;
	ListView goodsList;
	private SaleFormProductAdapter productAdapter;
	ImageView arrowImage;
	private TextView amountText;
	private TextView totalCreditText;
	View shippingContactLayout;

	String pendingMessage;
	private ViewGroup goodsInfoBar;
	String pendingText = "";
	private ArrayAdapter spinnerAdapter;

	/**
	 * Field initializers run before initViews, so both watchers already exist when bindViews
	 * attaches them to the two amount fields.
	 */
	TextWatcher cashWatcher = new CashWatcher(this);

	TextWatcher turnOverWatcher = new TurnOverWatcher(this);

	/**
	 * The three click listeners are attached to the confirm, customer-loan and online-order
	 * buttons in initViews.
	 */
	View.OnClickListener confirmClickListener = new UpgradeShopClickListener(this);

	View.OnClickListener customerLoanClickListener = new UpgradeCustomerClickListener(this);

	View.OnClickListener onlineOrderClickListener = new UpgradeOnlineClickListener(this);

	/**
	 * A reply counts as JSON only if it ends with "}"; any other reply text is shown as a toast. A
	 * missing "Result" or "Msg" key raises JSONException and shows the network-error toast
	 * instead.
	 */
	void showUpgradeResult(String response) {
		if (response.endsWith("}")) {
			try {
				JSONObject root = new JSONObject(response);
				String result = root.getString("Result");
				String message = root.getString("Msg");
				// Only an "ok" result, in any letter case, opens the confirm dialog; any other
				// result shows Msg as a toast.
				if (result.equalsIgnoreCase("ok")) {
					MessageDialog dialog = new MessageDialog(this, "升级提示", message);

					dialog.setPositiveButton(new ConfirmSubmitClickListener(this, dialog));

					dialog.setNegativeButton(new ConfirmCancelClickListener( this, dialog));
					dialog.show();
				}else {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Needs setContentView to have run already, or findViewById returns null and the setText calls
	 * throw. It sets the fixed labels and resets both balances to "0" until updateBalances fills
	 * them.
	 */
	private void bindViews() {
	    /**
		 * 专卖店编号
		 */
		entityNumberLabel = ((TextView) findViewById(R.id.fuxiao_intake_entityNO_View));
		entityNumberLabel.setText("专卖店编号");
		entityNumberText = ((TextView) findViewById(R.id.fuxiao_intake_entityNO_Txt));
		entityNumberText.setText(ZkbrApplication.getMasterShopNo());

		/**
		 * 会员编号 view
		 */
		customerNumberLabel = ((TextView) findViewById(R.id.fuxiao_extra_panel_CustomerNO_View));
		customerNumberLabel.setText("会员编号");

		customerNumberEdit = ((EditText) findViewById(R.id.fuxiao_extra_panel_CustomerNO_Edit));

		fullNameEdit = ((EditText) findViewById(R.id.fuxiao_extra_panel_fullName_Edit));

		/**
		 * 现金钱包
		 */
		walletOneNameLabel = ((TextView) findViewById(R.id.fuxiao_intake_walletOneName_View));
		walletOneNameLabel.setText("现金钱包");
		walletOneBalanceText = ((TextView) findViewById(R.id.fuxiao_intake_walletOneBalance_Txt));
		walletOneBalanceText.setText("0");
		walletPayButton = ((Button) findViewById(R.id.fuxiao_intake_walletPay_btn));
      	walletPayButton.setVisibility(View.GONE);
		/**
		 * 周转报单款
		 */
		walletTwoNameLabel = ((TextView) findViewById(R.id.fuxiao_intake_walletTwoName_View));
		walletTwoNameLabel.setText("周转报单款");
		walletTwoBalanceText = ((TextView) findViewById(R.id.fuxiao_intake_walletTwoBalance_txt));
		walletTwoBalanceText.setText("0");

		saleFormOneLayout = ((LinearLayout) findViewById(R.id.fuxiao_extra_panel_saleFormOne_LinearLayout));

		saleFormOneLabel = ((TextView) findViewById(R.id.fuxiao_extra_panel_saleFormOne_View));
		saleFormOneLabel.setText("正常报单款");
		saleFormOneEdit = ((EditText) findViewById(R.id.fuxiao_extra_panel_saleFormOne_Edit));
		saleFormOneEdit.addTextChangedListener(cashWatcher);

		saleFormOnePointsText = ((TextView) findViewById(R.id.fuxiao_extra_panel_saleFormOne_JiFenAmount));

		saleFormTwoLayout = ((LinearLayout) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_LinearLayout));

		saleFormTwoLabel = ((TextView) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_View));
		saleFormTwoLabel.setText("周转报单款");
		saleFormTwoEdit = ((EditText) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_Edit));
		saleFormTwoEdit.addTextChangedListener(turnOverWatcher);

		saleFormTwoPointsText = ((TextView) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_JiFenAmount));

		paymentPasswordLayout = ((LinearLayout) findViewById(R.id.fuxiao_extra_panel_pwd2_LinearLayout));

		paymentPasswordLabel = ((TextView) findViewById(R.id.fuxiao_extra_panel_pwd2_View));
		paymentPasswordLabel.setText("支付密码");
		paymentPasswordEdit = ((EditText) findViewById(R.id.fuxiao_extra_panel_pwd2_Edit));

		receiveManEdit = ((EditText) findViewById(R.id.shiping_address_panel_txtReceiveMan));

		receiveMobileEdit = ((EditText) findViewById(R.id.shiping_address_panel_txtReceiveMobile));

		receivePhoneEdit = ((EditText) findViewById(R.id.shiping_address_panel_txtReceivePhone));

		locationSelector = ((LocationSelectComponent) findViewById(R.id.shiping_address_panel_Location));

		addressEdit = ((EditText) findViewById(R.id.shiping_address_panel_Address));

		zipCodeEdit = ((EditText) findViewById(R.id.shiping_address_panel_txtZipCode));

		distributionSpinner = ((Spinner) findViewById(R.id.shiping_address_panel_distributionType));

		memoEdit = ((EditText) findViewById(R.id.shiping_address_panel_Memo));

		confirmButton = ((Button) findViewById(R.id.fuxiao_intake_btnConfirm));

		onlineOrderButton = ((Button) findViewById(R.id.fuxiao_intake_btnOnlineOrder));

		customerLoanButton = ((Button) findViewById(R.id.fuxiao_intake_btnCustomerLoan));
	}

	/**
	 * Reads the "Result" array and routes each account by its AccountType: 21 goes to the first
	 * balance and 24 to the second. Entries of other types are skipped, and a balance with no
	 * matching entry stays at "0".
	 */
	final void updateBalances(String response) {
		if (response.endsWith("}"))
			try {
				JSONObject root = new JSONObject(response);
				JSONArray accounts = root
						.getJSONArray("Result");
				// The loop has no condition of its own and ends through the break once i reaches
				// the array length.
				for (int i = 0;; i++) {
					if (i >= accounts.length()) {
						break;
					}
					JSONObject account = accounts.getJSONObject(i);
					if (account.getInt("AccountType") == 21) {
						walletOneBalanceText.setText(FormatUtils
								.formatTwoDecimals(account
										.getDouble("Balance")));
					} else if (account.getInt("AccountType") == 24) {
						walletTwoBalanceText.setText(FormatUtils
								.formatTwoDecimals(account
										.getDouble("Balance")));
					}

				}
			} catch (JSONException e) {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		else
			Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts the task and then clears the inputs right away, without waiting for the task to
	 * finish. Calling setText on the two amount fields also notifies the watchers that bindViews
	 * attached. amountText and totalCreditText must already be bound, which initViews does before
	 * calling this.
	 */
	final void loadData() {
		new UpgradeSaleFormTask(this).execute(new String[] { "getEntityData",
				"getProductsData", "getDistributionType", "getCncShopPoint",
				"getDefaultContact" });

		customerNumberEdit.setText("");
		fullNameEdit.setText("");
		paymentPasswordEdit.setText("");

		saleFormOneEdit.setText("");
		saleFormOnePointsText.setText("0");

		saleFormTwoEdit.setText("");
		saleFormTwoPointsText.setText("0");

		amountText.setText("0");
		totalCreditText.setText("0");
	}

	/**
	 * Returns "ok" or the first failing message, checked in this order: amount, name, password,
	 * delivery type. Both amount fields must hold numeric text, because Double.parseDouble throws
	 * NumberFormatException otherwise.
	 */
	final String validateInput() {
		// Fails only when both amounts are at most 0 and no product is ordered. For example, "0",
		// "0" and an empty orderItems give the amount message.
		if ((Double.parseDouble(saleFormTwoEdit.getText().toString()) <= 0.0D)
				&& (Double
						.parseDouble(saleFormOneEdit.getText().toString()) <= 0.0D)
				&& (orderItems.size() <= 0)) {
			return "请填写金额！";
		}
		if (fullNameEdit.getText().toString().length() <= 0) {
			return "请输入会员姓名！";
		}

		if (paymentPasswordEdit.getText().toString().length() <= 0)
			return "请输入支付密码!";
		// A delivery type is required only when products are ordered, so collectSelectedProducts
		// must run before this check.
		if ((orderItems.size() > 0) && (distributionSpinner.getSelectedItem() == null))
			return "请选择配送方式！";
		return "ok";
	}

	/**
	 * 收集选择的产品
	 */
	final void collectSelectedProducts() {
		// Cleared first so that repeated calls don't add duplicate items.
		orderItems.clear();
		for (int i = 0;i<selectedProducts.size();i++){
			SaleProduct product = (SaleProduct) selectedProducts.get(i);
			CartItem item = new CartItem();
			item.productId = String
					.valueOf(product.getProductId());
			item.name = product.getProductName();
			item.price =  FormatUtils.formatTwoDecimals(product.getPrice());
			item.pv = FormatUtils.formatTwoDecimals(product.getPv());
			// The cast drops any fraction from the quantity; items with a quantity of 0 or less
			// are left out of the order.
			item.quantity = (int) product.getQuantity();
			if (item.quantity>0) {
				orderItems.add(item);
			}

		}
	}

	/**
	 * Produces {"Order":{...},"OrderDetails":[{ProductID,Price,PV,QTY}...]}, or null when there
	 * are no items. Any exception also gives null, for example the NullPointerException raised
	 * when no delivery type is selected.
	 */
	private String buildOrderJson() {
		String result;
		try {
			if (orderItems.size() > 0) {
				JSONObject root = new JSONObject();
				JSONObject order = new JSONObject();
				order.put("DistributionType",
						((NamedValue) distributionSpinner.getSelectedItem())
								.getValue());
				order.put("ProvinceID", locationSelector
						.getProvinceItem().getValue());
				order.put("LocationID",
						locationSelector.getDeepestSelected()
								.getValue());
				order.put("ReceiveAddress", addressEdit.getText()
						.toString());
				order.put("ReceiveMan", receiveManEdit.getText()
						.toString());
				order.put("Mobile", receiveMobileEdit.getText()
						.toString());
				order.put("Phone", receivePhoneEdit.getText()
						.toString());
				order.put("ZipCode", zipCodeEdit.getText()
						.toString());
				order.put("Memo", memoEdit.getText().toString());
				JSONArray details = new JSONArray();
				Iterator iterator = orderItems.iterator();
				while (iterator.hasNext()) {
					CartItem cartItem = (CartItem) iterator.next();
					JSONObject detail = new JSONObject();
					detail.put("ProductID", cartItem.productId);
					// Price and PV are the formatted strings stored by collectSelectedProducts,
					// not raw doubles.
					detail.put("Price", cartItem.price);
					detail.put("PV", cartItem.pv);
					detail.put("QTY", cartItem.quantity);
					details.put(detail);
				}
				root.put("Order", order);
				root.put("OrderDetails", details);
				result = root.toString();
				return result;
			}
			result = null;
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * Produces {"SaleForm":{"NormalMoney":a,"TurnOverMoney":b}}, or null when either field fails
	 * to parse, such as an empty field.
	 */
	final String buildSaleFormJson() {
		String result;
		try {
			JSONObject root = new JSONObject();
			JSONObject saleForm = new JSONObject();
			saleForm.put("NormalMoney", Double
					.parseDouble(saleFormOneEdit.getText().toString()));
			saleForm.put("TurnOverMoney", Double
					.parseDouble(saleFormTwoEdit.getText().toString()));
			root.put("SaleForm", saleForm);
			result = root.toString();
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * 计算合计
	 */
	final void updateTotals() {
		double cashMoney;
		double cashPoints;
		if (saleFormOneEdit.getText().toString().length() > 0) {
			cashMoney = Double.parseDouble(saleFormOneEdit.getText().toString());
			// Works out to money × rate. For example, 200 at rate 0.5 gives 1000×200×500/1000000 =
			// 100.
			cashPoints = 1000.0D * cashMoney * (exchangeRate * 1000.0D) / 1000000.0D;
			saleFormOnePointsText.setText(FormatUtils.formatMoney(cashPoints));
		} else {
			saleFormOnePointsText.setText("0");
			cashMoney = 0.0D;
			cashPoints = 0.0D;
		}
		double turnOverMoney = 0.0D;
		double turnOverPoints = 0.0D;
		if (saleFormTwoEdit.getText().toString().length() > 0) {
			turnOverMoney = Double.parseDouble(saleFormTwoEdit.getText().toString());
			// Works out to amount ÷ rate, so 100 at rate 0.5 gives 200. A rate of 0 or less yields
			// 0 instead of dividing by zero.
			turnOverPoints = exchangeRate > 0 ? 1000.0D * turnOverMoney / (exchangeRate * 1000.0D) : 0.0D;
			saleFormTwoPointsText.setText(FormatUtils.formatMoney(turnOverPoints));
		} else {
			saleFormTwoPointsText.setText("0");
		}

		// Sums quantity × price and quantity × PV over every selected product, so 2 units at price
		// 30 and PV 10 add 60 and 20.
		double productTotal = 0.0D;
		double productTotalPv = 0.0D;
		for (int i = 0; i < selectedProducts.size(); i++){
		    SaleProduct product = (SaleProduct) selectedProducts.get(i);
		    productTotal += product.getQuantity()*product.getPrice();
		    productTotalPv += product.getQuantity() *product.getPv();
		}
		this.productAmount = productTotal;
		productPv = productTotalPv;

		// The totals cross over: the second field counts as credit, while its derived value counts
		// as money. With 200, 100, rate 0.5 and the products above, the amount is 200+200+60 = 460
		// and the credit is 100+100+20 = 220.
		amountText.setText(FormatUtils.formatMoney(cashMoney + turnOverPoints + productTotal));
		totalCreditText.setText(FormatUtils.formatMoney(cashPoints + turnOverMoney + productTotalPv));
	}

	/**
	 * Returns the server reply as a String directly, so the call waits for the server to answer.
	 */
	final String requestWallets() {
		HashMap params = new HashMap();
		params.put("servicename", "WalletService");
		params.put("action", "getwalletall");
		params.put("entityID", ZkbrApplication.getMasterShopId());
		params.put("entityType", "shop");
		ServerRequest request = new ServerRequest();
		return request.postMap(params, "");
	}

	final String requestCncShopPoint() {
		HashMap params = new HashMap();
		params.put("servicename", "OrderService");
		params.put("action", "getcncshoppoint");
		ServerRequest request = new ServerRequest();
		return request.postMap(params, "");
	}

	/**
	 * Sends productPv as cached by the last updateTotals run. The payment password is lowercased
	 * before hashing, so its case does not matter.
	 */
	final String requestUpgradeTip() {
		HashMap params = new HashMap();
		params.put("servicename", "SaleFormService");
		params.put("action", "upgradetip");
		params.put("customerNO", customerNumberEdit.getText().toString());
		params.put("masterCustomerID", ZkbrApplication.getCustomerId());
		params.put("fullname", fullNameEdit.getText().toString());
		params.put("cash", saleFormOneEdit.getText().toString());
		params.put("turnOver", saleFormTwoEdit.getText().toString());
		params.put("productTotalPV", String.valueOf(productPv));
		params.put("pwd2", FileSeedStore
				.md5(paymentPasswordEdit.getText().toString().toLowerCase()));
		ServerRequest request = new ServerRequest();
		return request.postMap(params, "");
	}

	/**
	 * Same fields as submitCustomerLoanSaleForm except that loanFlow is "shop" and no order is
	 * attached.
	 */
	final String submitShopLoanSaleForm() {
		HashMap params = new HashMap();
		params.put("servicename", "SaleFormService");
		params.put("action", "addcustomerupgradesaleform");
		params.put("masterCustomerID", ZkbrApplication.getCustomerId());
		params.put("txtcustomerNO", customerNumberEdit.getText()
				.toString());
		params.put("txtFullName", fullNameEdit.getText().toString());
		params.put("loanFlow", "shop");
		params.put("orgID", ZkbrApplication.getOrgId());
		params.put("pwd2", FileSeedStore
				.md5(paymentPasswordEdit.getText().toString().toLowerCase()));
		params.put("txtCash", saleFormOneEdit.getText().toString());
		params.put("txtTurnOver", saleFormTwoEdit.getText().toString());
		ServerRequest request = new ServerRequest();
		return request.postMap(params, "");
	}

	/**
	 * Attaches the product order as orderEntity, which is null when orderItems is empty.
	 * collectSelectedProducts must therefore run first.
	 */
	final String submitCustomerLoanSaleForm() {
		HashMap params = new HashMap();
		params.put("servicename", "SaleFormService");
		params.put("action", "addcustomerupgradesaleform");
		params.put("masterCustomerID", ZkbrApplication.getCustomerId());
		params.put("txtcustomerNO", customerNumberEdit.getText()
				.toString());
		params.put("txtFullName", fullNameEdit.getText().toString());
		params.put("loanFlow", "customer");
		params.put("orgID", ZkbrApplication.getOrgId());
		params.put("pwd2", FileSeedStore
				.md5(paymentPasswordEdit.getText().toString().toLowerCase()));
		params.put("txtCash", saleFormOneEdit.getText().toString());
		params.put("txtTurnOver", saleFormTwoEdit.getText().toString());
		params.put("orderEntity", buildOrderJson());
		ServerRequest request = new ServerRequest();
		return request.postMap(params, "");
	}

	/**
	 * Uses a different action and, unlike the other two submissions, sends no loanFlow and no
	 * order.
	 */
	final String submitOnlineSaleForm() {
		HashMap params = new HashMap();
		params.put("servicename", "SaleFormService");
		params.put("action", "customerupgradesaleformonline");
		params.put("masterCustomerID", ZkbrApplication.getCustomerId());
		params.put("txtcustomerNO", customerNumberEdit.getText()
				.toString());
		params.put("txtFullName", fullNameEdit.getText().toString());
		params.put("orgID", ZkbrApplication.getOrgId());
		params.put("pwd2", FileSeedStore
				.md5(paymentPasswordEdit.getText().toString().toLowerCase()));
		params.put("txtCash", saleFormOneEdit.getText().toString());
		params.put("txtTurnOver", saleFormTwoEdit.getText().toString());
		ServerRequest request = new ServerRequest();
		return request.postMap(params, "");
	}

	/**
	 * Parses the displayed point and total texts back into numbers, so they must hold plain
	 * numeric text such as the "0" that loadData sets. The turn-over field goes to setTurnoverPv
	 * and its derived text goes to setTurnoverMoney, matching the crossover in updateTotals.
	 */
	final SaleForm buildSaleSummary() {
		SaleForm summary = new SaleForm();
		summary.setNormalMoney(Double.parseDouble(saleFormOneEdit.getText()
				.toString()));
		summary.setTurnoverPv(Double.parseDouble(saleFormTwoEdit.getText()
				.toString()));
		summary.setProductMoney(productAmount);
		summary.setProductPv(productPv);
		summary.setNormalPv(Double.parseDouble(saleFormOnePointsText
				.getText().toString()));
		summary.setTurnoverMoney(Double.parseDouble(saleFormTwoPointsText
				.getText().toString()));
		summary.setTotalMoney(Double.parseDouble(amountText.getText()
				.toString()));
		summary.setTotalPv(Double.parseDouble(totalCreditText
				.getText().toString()));
		return summary;
	}

	private void refreshTotals() {
		updateTotals();
	}

	/**
	 * The order matters here: the layout comes first, then the views that bindViews and loadData
	 * touch, then the adapters and listeners, and only then loadData.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.fuxiao_shop_intake_layout);
		loadingDialog = new LoadingDialog(this);
		goodsList = ((ListView) findViewById(R.id.list_goods));
		arrowImage = ((ImageView) findViewById(R.id.imgArrow));
		goodsInfoBar = ((ViewGroup) findViewById(R.id.goods_info_bar));

		shippingContactLayout = findViewById(R.id.layout_shipping_addcontact);
		shippingContactLayout.setBackgroundColor(Color.WHITE);

		amountText = ((TextView) findViewById(R.id.tvAmount));
		totalCreditText = ((TextView) findViewById(R.id.tvTotalCredit));

		bindViews();

		// Tapping the goods bar runs ToggleSectionClickListener for this activity.
		goodsInfoBar.setOnClickListener(new ToggleSectionClickListener(this));

		productAdapter = new SaleFormProductAdapter(this);
		// Quantity edits in the product list arrive at onValueChanged.
		productAdapter.setValueChangeListener(this);
		spinnerAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, spinnerItems);

		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		confirmButton.setOnClickListener(confirmClickListener);

		customerLoanButton.setOnClickListener(customerLoanClickListener);

		onlineOrderButton.setOnClickListener(onlineOrderClickListener);

		loadData();

		// Both lists are emptied right after the task has started.
		selectedProducts.clear();

		spinnerItems.clear();
	}

	/**
	 * value becomes the product's new quantity, and item must be a SaleProduct or the cast throws.
	 * Recomputing totals here keeps productAmount and productPv current for the requests.
	 */
	@Override
	public void onValueChanged(int value, Object item) {
		SaleProduct product = (SaleProduct) item;
		product.setQuantity(value);
		refreshTotals();//计算合计
	}

	@Override
	protected void onResume() {
		// When the group's "isFromHomePage" extra is "1", loadData resets the form and starts the
		// task. The task below then starts again regardless, so that path launches it twice.
		if (FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equals("1")){
			loadData();
		}
		super.onResume();
		new UpgradeSaleFormTask(this).execute(new String[]{
				"getEntityData","getProductsData","getDistributionType","getCncShopPoint","getDefaultContact"
		});
	}
}
