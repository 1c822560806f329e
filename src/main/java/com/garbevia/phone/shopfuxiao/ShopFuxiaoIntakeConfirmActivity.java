/*
 * Shows the confirmation screen for an online member order: cart items of one order type, the
 * shipping contact and sale-form totals passed in the launch extras, and balances worked out by
 * the server. On each resume the activity rebuilds its local totals from the cart and fills the
 * contact and totals views from the extras. It then starts a background task with the step
 * getBalanceData. getBalanceData and submitRepeatSaleForm send the same two JSON payloads, built
 * from itemList, contactInfo and saleFormDto, so loadGoods and showOrderData must have run before
 * either request.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request and display methods such as submitRepeatSaleForm, getBalanceData and showBalanceData are
 * not private, so the listener and task classes in this package can call them on the instance they
 * are given.
 */
public class ShopFuxiaoIntakeConfirmActivity extends BaseActivity {
	private SimpleAdapter listAdapter;
	/**
	 * Rows for the SimpleAdapter, one map per cart item, keyed name, price, credit and count to
	 * match the four row view ids in that order.
	 */
	private List list = new ArrayList();
	/**
	 * Cart items of orderType, replaced on each loadGoods; when it is empty both JSON builders
	 * return null.
	 */
	private List<CartItem> itemList = new ArrayList<CartItem>();
	private List<CartItem> productList = new ArrayList<CartItem>();
	CartDao cartDao = null;
	private TextView entityNoText;
	private TextView tvType;
	private TextView typeText;

	/**
	 * Running sums of price times quantity and pv times quantity over itemList; loadGoods only
	 * adds to them, so onResume zeroes them first.
	 */
	private double money = 0.0;
	private double pv = 0.0;
	LoadingDialog progressDialog = null;

	/**
	 * Cart order type whose items this screen loads; fromType is sent as loanFlow when the order
	 * is submitted.
	 */
	String orderType = "120";
	String fromType = "shop";
	
	private Button submitButton;
	private ShippingAddress contactInfo;

	private TextView nameText, phoneText, mobileText, zipText, addressText,
			wayText, memoText;
	private ListView listGoods;
	// 正常报单金额，PV值
	private TextView normalMoney, normalPV;
	// 滞后报单金额、PV
	private TextView turnoverMoney, turnoverPV;
	// 低价区金额、PV
	private TextView lowMoney, lowPV;
	// 总计金额、PV值
	private TextView totalMoney, totalPV;

	private TextView normalLoanPayMoney;
	private TextView walletPayMoney;
	private TextView LoanBalancePayMoney;
	private TextView msg;

	/**
	 * Read from the extras in showOrderData and used by getSaleFormDtoJson for the SaleForm part
	 * of the payload.
	 */
	private SaleForm saleFormDto;
	private String strSaleFormDto;
	/**
	 * Member number from the customerno extra, shown in dealerId and sent as txtcustomerNO.
	 */
	private String entityno;
	private CheckBox checkBox;
	private RadioGroup rgLoanFlow;

	/**
	 * Makes the list tall enough to show every row by measuring each adapter row, summing their
	 * heights and adding one divider between each pair. Example: three rows of 40 px and a 2 px
	 * divider give 120 + 2 × 2 = 124 px. listAdapter must already be set; loadGoods assigns it
	 * just before calling this.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 is MeasureSpec.UNSPECIFIED, so each row reports its natural height with
			// no width or height limit.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}


	/**
	 * 货款流向单选框监听器
	 */
	RadioGroup.OnCheckedChangeListener checkedLoanChangeListener = new IntakeConfirmCheckListener(this);

	/**
	 * 提交按钮的监听器
	 */
	View.OnClickListener submitClickListener = new IntakeConfirmSubmitListener(this);
	String balanceResponse;

	/**
	 * Reloads itemList from the cart for orderType, builds one display row per item and adds each
	 * item's price and pv, times quantity, onto money and pv. The adapter is rebuilt even when the
	 * cart is empty, which leaves an empty list on screen.
	 */
	private void loadGoods() {

		// Clearing list drops the rows of a previous resume, which would otherwise stay in the
		// adapter data.
		itemList.clear();
		list.clear();
		itemList = cartDao.getItemsByOrderType(orderType);
		if (itemList.size() > 0) {
			for (CartItem item : itemList) {
				{
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", item.name);
					map.put("price", "价格:" + item.price);
					map.put("credit", "积分:" + item.pv);
					map.put("count", "数量:" + item.quantity);
					list.add(map);
					// Price and pv are strings and are parsed here. Example: price "12.5" with
					// quantity 2 adds 25.0 to money.
					money += Double.parseDouble(item.price) * item.quantity;
					pv += Double.parseDouble(item.pv) * item.quantity;
				}
			}
			this.getActivityExtras();
		}
		listAdapter = new SimpleAdapter(this, list, R.layout.shopping_confirm_item,
				new String[] { "name", "price", "credit", "count" }, new int[] {
						R.id.goods_name, R.id.goods_price, R.id.goods_credit,
						R.id.goods_count });

		listGoods.setAdapter(listAdapter);
		setListViewHeightBasedOnChildren(listGoods);
	}

	/**
	 * Builds the request for action addcustomerrepeatsaleformonline: the member number, the loan
	 * flow from fromType, the current customer and org ids, and both JSON payloads. It returns
	 * whatever ServerRequest.postMap returns, without parsing it.
	 */
	final String submitRepeatSaleForm() {

		String result = "";
		HashMap<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("servicename", "SaleFormService");
		nameValuePairs.put("action", "addcustomerrepeatsaleformonline");
		nameValuePairs.put("masterCustomerID", ZkbrApplication.getCustomerId());
		// 会员编号
		nameValuePairs.put("txtcustomerNO", entityno);
		nameValuePairs.put("loanFlow", fromType);
		nameValuePairs.put("orgID", ZkbrApplication.getOrgId());
		// Either payload is null when itemList is empty or when building it threw.
		nameValuePairs.put("saleFormDto", getSaleFormDtoJson());
		nameValuePairs.put("orderEntity", getStrOrderEntity());
		ServerRequest request = new ServerRequest();
		result = request.postMap(nameValuePairs, "");		
		return result;
	}

	/**
	 * Sends getbalancedata with the same two payloads as the submit but no member, org or
	 * loan-flow fields, and returns the reply text unparsed.
	 */
	final String getBalanceData() {
		String result = "";
		HashMap<String, String> nameValuePairs = new HashMap<String, String>();

		nameValuePairs.put("servicename", "SaleFormService");
		nameValuePairs.put("action", "getbalancedata");

		nameValuePairs.put("saleFormDto", getSaleFormDtoJson());

		nameValuePairs.put("orderEntity", getStrOrderEntity());

		ServerRequest request = new ServerRequest();
		result = request.postMap(nameValuePairs, "");
		return result;
	}

	/*
	 * 显示服务器返回的结算数据
	 */
	public void showBalanceData(String jsonString) {
		// Expects a JSON object with NormalTotalMoney, LowPVTotalMoney, TotalMoney, TotalPV,
		// OnlineTotalMoney, LowCashPayMoney and Loan. A missing key or non-JSON reply throws
		// JSONException, which is reported with a toast; fields already written keep their new text and the
		// rest stay as they were. "#0.00" has no grouping: 1234.5 shows as "1234.50".
		try {
			JSONObject jsonData = new JSONObject(jsonString);
			// amount first shows the locally summed money from showOrderData; this replaces it
			// with the server's NormalTotalMoney.
			amount.setText(new DecimalFormat("#0.00").format((jsonData
					.getDouble("NormalTotalMoney"))));
			lowPVAmount.setText(new DecimalFormat("#0.00").format((jsonData
					.getDouble("LowPVTotalMoney"))));
			totalAmount.setText(new DecimalFormat("#0.00").format((jsonData
					.getDouble("TotalMoney"))));
			totalPVAmount.setText(new DecimalFormat("#0.00").format((jsonData
					.getDouble("TotalPV"))));

			// The three payment-split views below are set only here; showOrderData never writes
			// them.
			normalLoanPayMoney.setText(new DecimalFormat("#0.00")
					.format((jsonData.getDouble("OnlineTotalMoney"))));
			walletPayMoney.setText(new DecimalFormat("#0.00").format((jsonData
					.getDouble("LowCashPayMoney"))));
			LoanBalancePayMoney.setText(new DecimalFormat("#0.00")
					.format((jsonData.getDouble("Loan"))));

		} catch (JSONException e) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}

	}

	private TextView dealerId;

	private TextView amount;
	// 低价区部分金额
	private TextView lowPVAmount;

	// 订单总金额、总PV
	private TextView totalAmount;

	private TextView totalPVAmount;

	/**
	 * Sets the labels and shows the local money total. Then, only when launch extras exist, it
	 * copies the contact and the sale-form summary into views and fields. contactInfo, saleFormDto
	 * and entityno are set only inside that branch, so without extras the JSON builders end in
	 * their catch and return null.
	 */
	private void showOrderData() {
		entityNoText.setText("会员编号");
		// tvType and typeText are both bound to R.id.tvType, so this text is what either field
		// shows.
		tvType.setText("会员在线订货");

		amount.setText(new DecimalFormat("#0.00").format(money));

		Bundle bundle=this.getActivityExtras();
		if (bundle!=null) {		
			contactInfo = (ShippingAddress) bundle.getSerializable("contact");
			nameText.setText(contactInfo.contactMan);
			phoneText.setText(contactInfo.phone);
			mobileText.setText(contactInfo.mobile);
			zipText.setText(contactInfo.zipCode);		
			// Region and address are joined with no separator.
			addressText.setText(contactInfo.region+contactInfo.address);
			wayText.setText(contactInfo.distributionTypeName);
			memoText.setText(contactInfo.memo);
			saleFormDto = (SaleForm) bundle.getSerializable("saleFormDtoEntity");
			normalMoney.setText(new DecimalFormat("#0.00").format((saleFormDto
					.getNormalMoney())));
			normalPV.setText(new DecimalFormat("#0.00").format((saleFormDto
					.getNormalPv())));
			turnoverMoney.setText(new DecimalFormat("#0.00").format((saleFormDto
					.getTurnoverMoney())));
			turnoverPV.setText(new DecimalFormat("#0.00").format((saleFormDto
					.getTurnoverPv())));
			lowMoney.setText(new DecimalFormat("#0.00").format((saleFormDto
					.getProductMoney())));
			lowPV.setText(new DecimalFormat("#0.00").format((saleFormDto
					.getProductPv())));
			totalMoney.setText(new DecimalFormat("#0.00").format((saleFormDto
					.getTotalMoney())));
			totalPV.setText(new DecimalFormat("#0.00").format((saleFormDto
					.getTotalPv())));
			strSaleFormDto = bundle.getString("saleFormDto");

			entityno = bundle.getString("customerno");
			dealerId.setText(entityno);
		}
	}

	/**
	 * Returns the text of an object with an Order part (shipping fields) and a SaleForm part
	 * (NormalMoney and TurnOverMoney). It returns null when itemList is empty or when any step
	 * throws, for example when contactInfo or saleFormDto was never set. The Order part holds the
	 * same shipping fields as getStrOrderEntity but has no IsPackageChecked flag.
	 */
	private String getSaleFormDtoJson() {

		String json = null;
		try {
			if (itemList.size() > 0) {

				JSONObject objDto = new JSONObject();
				JSONObject objOrder = new JSONObject();
				objOrder.put("DistributionType", contactInfo.distributionType);

				// 所在省份ID
				objOrder.put("ProvinceID", contactInfo.provinceId);

				// 所在地区ID
				objOrder.put("LocationID", contactInfo.locationId);

				// 详细收货地址
				objOrder.put("ReceiveAddress", contactInfo.address);

				// 收货人
				objOrder.put("ReceiveMan", contactInfo.contactMan);

				// 收货人手机
				objOrder.put("Mobile", contactInfo.mobile);

				// 收货人邮编
				objOrder.put("ZipCode", contactInfo.zipCode);

				// 备注
				objOrder.put("Memo", contactInfo.memo);

				objOrder.put("Phone", contactInfo.phone);

				JSONObject obj = new JSONObject();
				// 正常订单金额
				obj.put("NormalMoney", saleFormDto.getNormalMoney());
				// 滞后报单金额
				obj.put("TurnOverMoney", saleFormDto.getTurnoverPv());

				objDto.put("Order", objOrder);
				objDto.put("SaleForm", obj);

				json = objDto.toString();
			}

		} catch (Exception ex) {
		}
		return json;
	}

	/**
	 * Returns the text of an object with an Order part (the shipping fields plus the package flag)
	 * and an OrderDetails array with one object per cart item, in itemList order. Example: two
	 * cart lines give an OrderDetails array of two objects. An empty itemList or any exception
	 * gives null.
	 */
	private String getStrOrderEntity() {
		JSONObject objOrder;
		String json = null;
		try {
			if (itemList.size() > 0) {
				objOrder = new JSONObject();
				objOrder.put("DistributionType", contactInfo.distributionType);

				// 所在省份ID
				objOrder.put("ProvinceID", contactInfo.provinceId);

				// 所在地区ID
				objOrder.put("LocationID", contactInfo.locationId);

				// 详细收货地址
				objOrder.put("ReceiveAddress", contactInfo.address);

				// 收货人
				objOrder.put("ReceiveMan", contactInfo.contactMan);

				// 收货人手机
				objOrder.put("Mobile", contactInfo.mobile);

				// 收货人邮编
				objOrder.put("ZipCode", contactInfo.zipCode);

				// 备注
				objOrder.put("Memo", contactInfo.memo);

				objOrder.put("Phone", contactInfo.phone);

				// The checkbox is read at the moment the payload is built: 1 when checked, 0
				// otherwise.
				objOrder.put("IsPackageChecked", checkBox.isChecked() ? 1 : 0);

				JSONArray objArray = new JSONArray();
				for (CartItem obj : itemList) {
					// Price and PV keep the cart's string values; QTY is the numeric quantity.
					JSONObject objJson = new JSONObject();

					// 产品索引ID
					objJson.put("ProductID", obj.productId);

					// 产品价格
					objJson.put("Price", obj.price);

					// 产品业绩
					objJson.put("PV", obj.pv);

					// 产品数量
					objJson.put("QTY", obj.quantity);

					objArray.put(objJson);
				}

				JSONObject objDto = new JSONObject();

				objDto.put("Order", objOrder);
				objDto.put("OrderDetails", objArray);
				json = objDto.toString();
			}

		} catch (Exception ex) {
		}
		return json;
	}

	/**
	 * Binds the views, takes the cart DAO singleton and creates the loading dialog, then wires the
	 * radio group and the submit button to their listener objects. loadGoods, showOrderData and
	 * showBalanceData all write into the views bound here.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.fuxiao_shop_online_confirm_layout);

		cartDao = CartDao.getInstance(this.context);
		progressDialog = new LoadingDialog(this);
		listGoods = (ListView) findViewById(R.id.list_goods);

		checkBox = (CheckBox) findViewById(R.id.cbPackage);

		dealerId = (TextView) findViewById(R.id.tvDealer);
		typeText = (TextView) findViewById(R.id.tvType);
		submitButton = (Button) findViewById(R.id.shopping_confirm_layout_submit);

		nameText = (TextView) findViewById(R.id.contact_name);
		phoneText = (TextView) findViewById(R.id.contact_phone);
		mobileText = (TextView) findViewById(R.id.contact_mobile);
		zipText = (TextView) findViewById(R.id.contact_zip);
		addressText = (TextView) findViewById(R.id.contact_address);
		wayText = (TextView) findViewById(R.id.contact_method);
		memoText = (TextView) findViewById(R.id.contact_memo);

		entityNoText = (TextView) findViewById(R.id.shopping_confirm_entityNO);

		normalMoney = (TextView) findViewById(R.id.tv_normalMoney);
		normalPV = (TextView) findViewById(R.id.tv_normalPV);

		turnoverMoney = (TextView) findViewById(R.id.tv_turnoverMoney);
		turnoverPV = (TextView) findViewById(R.id.tv_turnoverPV);

		lowMoney = (TextView) findViewById(R.id.tv_lowMoney);
		lowPV = (TextView) findViewById(R.id.tv_lowPV);

		totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
		totalPV = (TextView) findViewById(R.id.tv_totalPV);

		normalLoanPayMoney = (TextView) findViewById(R.id.tv_normalLoanPayMoney);
		walletPayMoney = (TextView) findViewById(R.id.tv_walletPayMoney);
		LoanBalancePayMoney = (TextView) findViewById(R.id.tv_LoanBalancePayMoney);
		msg = (TextView) findViewById(R.id.tvMsg);
		
		// This uses the same id as typeText, so both fields refer to one view.
		tvType = (TextView) findViewById(R.id.tvType);

		amount = (TextView) findViewById(R.id.tvAmount);
		lowPVAmount = (TextView) findViewById(R.id.tvlowPVAmount);
		totalAmount = (TextView) findViewById(R.id.tvTotalAmount);
		totalPVAmount = (TextView) findViewById(R.id.tvTotalPVAmount);

		rgLoanFlow = (RadioGroup) findViewById(R.id.rg_loanFlow);
		rgLoanFlow.setOnCheckedChangeListener(checkedLoanChangeListener);

		// A fresh row list replaces the field's first one; loadGoods clears it again on every
		// resume.
		list = new ArrayList();
		submitButton.setOnClickListener(submitClickListener);

	}

	/**
	 * Goods load before showOrderData because it displays money. Both run before the balance step,
	 * because that request's payloads read itemList, contactInfo and saleFormDto.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		money = 0.0;
		pv = 0.0;
		loadGoods();

		showOrderData();
		// Only the step name getBalanceData is passed; the request itself runs inside
		// IntakeConfirmSubmitTask.
		new IntakeConfirmSubmitTask(this).execute(new String[] { "getBalanceData" });
	}

}
