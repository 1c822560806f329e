/*
 * Shows a confirmation screen for an online upgrade sale form for a customer and sends it to the
 * server. On each resume the totals are reset, cart items for the price level are loaded into a
 * measured list, and the running money and PV totals are summed. The contact and sale form figures
 * are then bound from the activity extras, and a task is started with "getBalanceData". The two
 * request methods post the JSON built from `goods`, `contact` and `saleFormDto`, so they rely on
 * that load-and-bind order. `showBalance` fills the payment views from a JSON reply.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerUpGradeSaleFormConfirmActivity extends BaseActivity {
	private TextView methodView;
	private TextView amountView;
	/**
	 * Raw maps keyed "name", "price", "credit" and "count", matching the adapter's from-array;
	 * rebuilt together with `goods` in loadGoods.
	 */
	private List goodsMaps = new ArrayList();
	private ListView goodsList;
	private SimpleAdapter goodsAdapter;
	private Button submitButton;
	private List<CartItem> goods = new ArrayList<CartItem>();
	private List<CartItem> pendingGoods = new ArrayList<CartItem>();
	CartDao cartDao = null;

	private TextView nameView;
	private TextView phoneView;
	private TextView mobileView;
	private TextView zipView;
	private TextView addressView;
	private TextView memoView;

	private TextView dealerView;
	private TextView typeView;
	private TextView lowPvAmountView;
	private TextView totalAmountView;
	private TextView totalPvAmountView;

	private TextView normalMoneyView;
	private TextView normalPvView;
	private TextView turnoverMoneyView;
	private TextView turnoverPvView;
	private TextView lowMoneyView;
	private TextView lowPvView;
	private TextView totalMoneyView;
	private TextView totalPvView;

	private TextView normalLoanPayView;
	private TextView walletPayView;
	private TextView loanBalancePayView;

	private TextView messageView;

	private TextView entityNoView;
	private CheckBox packageCheckBox;

	private TextView orderTypeView;
	private RadioGroup loanFlowGroup;
	/**
	 * Running sums of price times quantity and PV times quantity. They are zeroed only in
	 * onResume, never in loadGoods.
	 */
	private double totalMoney = 0;
	private double totalPv = 0;

	private String customerNo;
	private ShippingAddress contact;
	private String saleFormJson;
	private SaleForm saleFormDto;

	LoadingDialog progressHelper = null;
	/**
	 * Passed to the cart DAO as the order type that selects which cart items this screen shows.
	 */
	String priceLevel = "120";
	/**
	 * Sent as the "loanFlow" field when the sale form is submitted; starts as "shop".
	 */
	String loanFlow = "shop";
	String balanceResponse;

	/**
	 * Sets the list's height to the sum of its measured rows plus the dividers between them, so
	 * every row shows without the list scrolling by itself. For example, 3 rows of 100 px with a 2
	 * px divider give 300 + 2 × 2 = 304 px.
	 */
	private void adjustListHeight(ListView listView) {

		int totalHeight = 0;
		for (int i = 0; i < goodsAdapter.getCount(); i++) {
			// 获取ListView的每一个item
			View listItem = goodsAdapter.getView(i, null, listView);
			// 测量item的高度
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		// 根据item的整体高度计算出最终ListView的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (goodsAdapter.getCount() - 1));
		// 赋值给ListView
		listView.setLayoutParams(params);

		
	}

	private void loadGoods() {
		goods.clear();
		goodsMaps.clear();

		// The DAO's list replaces the one just cleared, so `goods` holds exactly the items
		// returned for `priceLevel`.
		goods = cartDao.getItemsByOrderType(priceLevel);
		if (goods.size() > 0) {
			for (CartItem goodsItem : goods) {
				Map item = new HashMap();
				item.put("name", goodsItem.name);
				item.put("price", "价格:" + goodsItem.price);
				item.put("credit", "积分:" + goodsItem.pv);
				item.put("count", "数量:" + goodsItem.quantity);

				goodsMaps.add(item);

				// Parses the price text on every call; non-numeric text throws
				// NumberFormatException. For example, price "12.5" with quantity 4 adds 50.0.
				totalMoney += Double.parseDouble(goodsItem.price) * goodsItem.quantity;
				totalPv += Double.parseDouble(goodsItem.pv) * goodsItem.quantity;
			}
			
			getActivityExtras();

		}
		// The adapter is rebuilt on each load, and the height adjustment must follow setAdapter
		// because it measures rows through the new adapter.
		goodsAdapter = new SimpleAdapter(this, goodsMaps,
				R.layout.shopping_confirm_item, new String[] { "name", "price",
						"credit", "count" }, new int[] { R.id.goods_name,
						R.id.goods_price, R.id.goods_credit, R.id.goods_count });

		goodsList.setAdapter(goodsAdapter);
		adjustListHeight(goodsList);
	}

	/**
	 * Must run after loadGoods, because the amount shown comes from `totalMoney` summed there. For
	 * example, 1234.5 is shown as "1234.50".
	 */
	private void bindContactAndSaleForm() {
		entityNoView.setText("会员编号");
		orderTypeView.setText("会员在线订货");

		DecimalFormat decimalFormat = new DecimalFormat("#0.00");
		amountView.setText(decimalFormat.format(totalMoney));

		Bundle bundle = this.getActivityExtras();
		// With no extras, `contact`, `saleFormDto` and `customerNo` stay unset, and the JSON
		// builders below read `contact` and `saleFormDto` whenever `goods` is non-empty.
		if (bundle != null) {
			contact = (ShippingAddress) bundle.getSerializable("contact");
			this.nameView.setText(contact.contactMan);
			this.phoneView.setText(contact.phone);
			this.mobileView.setText(contact.mobile);
			this.zipView.setText(contact.zipCode);
			this.addressView.setText(contact.region + contact.address);
			this.methodView.setText(contact.distributionTypeName);
			this.memoView.setText(contact.memo);

			saleFormDto = (SaleForm) bundle.getSerializable("saleFormDtoEntity");
			this.normalMoneyView.setText(decimalFormat.format(saleFormDto.getNormalMoney()));
			this.normalPvView.setText(decimalFormat.format(saleFormDto.getNormalPv()));
			this.turnoverMoneyView.setText(decimalFormat.format(saleFormDto.getTurnoverMoney()));
			this.turnoverPvView.setText(decimalFormat.format(saleFormDto.getTurnoverPv()));
			this.lowMoneyView.setText(decimalFormat.format(saleFormDto.getProductMoney()));
			this.lowPvView.setText(decimalFormat.format(saleFormDto.getProductPv()));
			this.totalMoneyView.setText(decimalFormat.format(saleFormDto.getTotalMoney()));
			this.totalPvView.setText(decimalFormat.format(saleFormDto.getTotalPv()));

			// The raw sale form JSON string is kept separately from the deserialized `saleFormDto`
			// object.
			saleFormJson = bundle.getString("saleFormDto");
			customerNo = bundle.getString("customerno");
			this.dealerView.setText(customerNo);
		}
	}

	RadioGroup.OnCheckedChangeListener loanFlowListener = new UpGradeConfirmCheckListener(this);

	View.OnClickListener submitListener = new UpGradeConfirmSubmitListener(this);

	/**
	 * Package-visible so the listener and task classes in this package can call it. It returns the
	 * server's reply string as given by postMap.
	 */
	final String submitSaleForm() {
		String request = null;
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("servicename", "SaleFormService");
		map.put("action", "addcustomerupgradesaleformonline");
		map.put("masterCustomerID", ZkbrApplication.getCustomerId());
		map.put("txtcustomerNO", customerNo);
		map.put ("loanFlow", loanFlow);
		map.put("orgID", ZkbrApplication.getOrgId());

		// Both builders return null when the cart is empty or building fails, so these entries can
		// be null.
		map.put("saleFormDto", buildSaleFormJson());
		map.put("orderEntity", buildOrderJson());

		ServerRequest serverClient = new ServerRequest();
		String url = "";
		request = serverClient.postMap(map, url);
		return request;
	}

	final String requestBalanceData() {
		String request = null;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("servicename", "SaleFormService");
		map.put("action", "getbalancedata");

		map.put("saleFormDto", buildSaleFormJson());
		map.put("orderEntity", buildOrderJson());

		ServerRequest serverClient = new ServerRequest();
		String url = "";
		request = serverClient.postMap(map, url);
		return request;
	}

	/**
	 * Builds {"Order": {...}, "OrderDetails": [...]}, with one detail per cart item carrying
	 * product, price, PV and quantity. IsPackageChecked is sent as 1 when the box is checked and 0
	 * otherwise.
	 */
	private String buildOrderJson() {
		String jsoncontent = null;
		try {
			if (goods.size() > 0) {
				JSONObject entity = new JSONObject();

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
				order.put("IsPackageChecked", packageCheckBox.isChecked() ? 1
						: 0);
				JSONArray orderdetails = new JSONArray();
				for (CartItem item : goods) {
					JSONObject orderdetail = new JSONObject();
					orderdetail.put("ProductID", item.productId);
					orderdetail.put("Price", item.price);
					orderdetail.put("PV", item.pv);
					orderdetail.put("QTY", item.quantity);

					orderdetails.put(orderdetail);
				}

				entity.put("Order", order);
				entity.put("OrderDetails", orderdetails);

				jsoncontent = entity.toString();
			}
		} catch (Exception e) {
			jsoncontent = null;
		}

		return jsoncontent;
	}

	/**
	 * Builds {"Order": {...}, "SaleForm": {...}} with the same address fields as the order JSON,
	 * but no item details and no package flag.
	 */
	private String buildSaleFormJson() {
		String jsoncontent = null;
		try {
			if (goods.size() > 0) {
				JSONObject entity = new JSONObject();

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

				JSONObject saleForm = new JSONObject();
				saleForm.put("NormalMoney", saleFormDto.getNormalMoney());
				saleForm.put("TurnOverMoney", saleFormDto.getTurnoverPv());

				entity.put("Order", order);
				entity.put("SaleForm", saleForm);

				jsoncontent = entity.toString();
			}
		} catch (Exception e) {
			jsoncontent = null;
		}

		return jsoncontent;
	}

	/**
	 * Binds every view, then registers the listeners. Those listeners are created by field
	 * initializers at construction, so they already exist here.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.fuxiao_shop_online_confirm_layout);
		// `context` comes from BaseActivity; the DAO is fetched once per view setup.
		cartDao = CartDao.getInstance(context);
		progressHelper = new LoadingDialog(this);

		dealerView = (TextView) findViewById(R.id.tvDealer);
		typeView = (TextView) findViewById(R.id.tvType);
		amountView = (TextView) findViewById(R.id.tvAmount);
		lowPvAmountView = (TextView) findViewById(R.id.tvlowPVAmount);
        totalAmountView = (TextView) findViewById(R.id.tvTotalAmount);
        totalPvAmountView = (TextView) findViewById(R.id.tvTotalPVAmount);
		goodsList = (ListView) findViewById(R.id.list_goods);

		submitButton = (Button) findViewById(R.id.shopping_confirm_layout_submit);

		nameView = (TextView) findViewById(R.id.contact_name);
		phoneView = (TextView) findViewById(R.id.contact_phone);
		mobileView = (TextView) findViewById(R.id.contact_mobile);
		zipView = (TextView) findViewById(R.id.contact_zip);
		addressView = (TextView) findViewById(R.id.contact_address);
		methodView = (TextView) findViewById(R.id.contact_method);
		memoView = (TextView) findViewById(R.id.contact_memo);

		entityNoView=(TextView) findViewById(R.id.shopping_confirm_entityNO);
		packageCheckBox=(CheckBox) findViewById(R.id.cbPackage);
		
		normalMoneyView=(TextView) findViewById(R.id.tv_normalMoney);
		normalPvView=(TextView) findViewById(R.id.tv_normalPV);
		turnoverMoneyView=(TextView) findViewById(R.id.tv_turnoverMoney);
		turnoverPvView=(TextView) findViewById(R.id.tv_turnoverPV);
		lowMoneyView=(TextView) findViewById(R.id.tv_lowMoney);
		lowPvView=(TextView) findViewById(R.id.tv_lowPV);
		totalMoneyView=(TextView) findViewById(R.id.tv_totalMoney);
		totalPvView=(TextView) findViewById(R.id.tv_totalPV);
		normalLoanPayView=(TextView) findViewById(R.id.tv_normalLoanPayMoney);
		walletPayView=(TextView) findViewById(R.id.tv_walletPayMoney);
		loanBalancePayView=(TextView) findViewById(R.id.tv_LoanBalancePayMoney);
		
		messageView=(TextView) findViewById(R.id.tvMsg);
		orderTypeView=(TextView) findViewById(R.id.tvType);
		loanFlowGroup=(RadioGroup)findViewById(R.id.rg_loanFlow);
		loanFlowGroup.setOnCheckedChangeListener(loanFlowListener);
		
		goodsMaps = new ArrayList();
		submitButton.setOnClickListener(submitListener);

	}

	/**
	 * Formats each balance figure with two decimals. getDouble throws when a key is missing or not
	 * numeric; the views updated before that key keep their new text, and a short toast is shown.
	 */
	public void showBalance(String respMsg) {

		try {

			JSONObject balanceData = new JSONObject(respMsg);
			
			this.amountView.setText(new DecimalFormat("#0.00").format(balanceData.getDouble("NormalTotalMoney")));
			this.lowPvAmountView.setText(new DecimalFormat("#0.00").format(balanceData.getDouble("LowPVTotalMoney")));
			this.totalAmountView.setText(new DecimalFormat("#0.00").format(balanceData.getDouble("TotalMoney")));
			this.totalPvAmountView.setText(new DecimalFormat("#0.00").format(balanceData.getDouble("TotalPV")));
			
			this.normalLoanPayView.setText(new DecimalFormat("#0.00").format(balanceData.getDouble("OnlineTotalMoney")));
			this.walletPayView.setText(new DecimalFormat("#0.00").format(balanceData.getDouble("LowCashPayMoney")));
			this.loanBalancePayView.setText(new DecimalFormat("#0.00").format(balanceData.getDouble("Loan")));

		} catch (JSONException e) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Totals must be zeroed before loadGoods, because it only adds to them and would otherwise
		// double the sums on every return to the screen.
		totalMoney = 0;
		totalPv = 0;
		loadGoods();
		bindContactAndSaleForm();

		// A new task instance is started on each resume, after the goods and contact are bound,
		// because the request JSON is built from them.
		UpGradeConfirmSubmitTask balancetask = new UpGradeConfirmSubmitTask(this);
		balancetask.execute(new String[] { "getBalanceData" });
	}

}
