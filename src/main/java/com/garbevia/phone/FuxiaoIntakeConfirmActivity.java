/*
 * Shows the confirmation screen for a repeat order, which draws on three sources: cart rows
 * filtered by categoryId, the recipient and sale totals read from getActivityExtras, and a balance
 * breakdown from the server. Each onResume zeroes the running totals, loads the cart through
 * loadCartGoods, fills the labels through populateForm, then starts ConfirmSubmitTask with
 * "getBalanceData". submitSaleForm and requestBalanceData post the same two JSON payloads under
 * different actions, and showBalance turns a balance JSON string into the payment fields. Those
 * payloads read the shared fields selectedGoods, contact, saleForm and the package checkbox, so
 * they reflect current data only after the onResume steps have run.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 复销订单确认页面。
 * 显示购物车商品明细、联系人信息、套装选项以及最终的复销下单与余额试算功能。
 */
public class FuxiaoIntakeConfirmActivity extends BaseActivity {
	// 经销商编号显示
	private TextView dealerText;
	// 订单类型
	private TextView typeText;
	// 金额汇总
	private TextView amountText;
	/**
	 * These three views are filled only by showBalance from the balance response, not from the
	 * cart or the extras.
	 */
	private TextView lowPvAmountText;
	private TextView totalAmountText;
	private TextView totalPvAmountText;

	// 商品列表
	private ListView goodsList;
	/**
	 * Rebuilt on every loadCartGoods call over goodsData, whose rows are maps keyed name, price,
	 * credit and count.
	 */
	private SimpleAdapter goodsAdapter;
	private List goodsData = new ArrayList();

	// 联系人信息区域
	private TextView memberNoLabel;
	/**
	 * Bound in initViews to the same tvType view as typeText, so text set through either field
	 * lands in one view.
	 */
	private TextView orderTypeLabel;
	// 收货人信息
	private TextView contactNameText; // 收货人
	private TextView contactPhoneText; // 电话
	private TextView contactMobileText; // 手机号
	private TextView contactZipText; // 邮编
	private TextView contactAddressText; // 收货地址
	private TextView contactMethodText; // 配送方式
	private TextView contactMemoText; // 备注

	/** 套装复选框 */
	private CheckBox packageCheckBox;

	/**
	 * This group, down to totalPvText, is filled by populateForm from the SaleForm extra, each
	 * value formatted with two decimals.
	 */
	private TextView normalMoneyText; // 普通订单
	private TextView normalPvText; // 普通订单加值PV
	private TextView turnoverMoneyText; // 流转订单
	private TextView turnoverPvText; // 流转订单加值PV
	private TextView lowMoneyText; // 低PV
	private TextView lowPvText; // 低PV加值PV
	private TextView totalMoneyText; // 合计折后金额
	private TextView totalPvText; // 合计PV
	/**
	 * loanPayText, walletPayText and loanBalancePayText are written only by showBalance.
	 */
	private TextView loanPayText; // 定金
	private TextView walletPayText; // 钱包
	private TextView loanBalancePayText; // 货款余额
	private TextView messageText;

	// 提交按钮
	private Button submitButton;

	// 购物车中选中的商品
	private List selectedGoods = new ArrayList();
	private List cachedItems = new ArrayList();
	// 购物车管理者
	CartDao cartManager = null;
	// 商品总额
	private double totalPrice = 0.00;
	// 总积分
	private double totalCredit = 0.00;

	// 加载提示框
	LoadingDialog loadingDialog = null;

	/**
	 * Passed to cartManager.getItemsByOrderType, so only cart items stored under this order type
	 * appear on this page and in the payloads.
	 */
	String categoryId = "130";
	// 联系人信息
	private ShippingAddress contact;
	// 提交的sales
	private SaleForm saleForm;
	// 提交sales JSON
	private String saleFormDtoJson;
	String balanceResponse;

	/**
	 * Sets the list's height to the sum of its rows so it shows every row at once; each row is
	 * built through the adapter and measured with measure(0, 0), meaning its natural height.
	 */
	private void adjustListViewHeight(ListView listView) {
		int totalHeight = 0;
		for (int i = 0; i < goodsAdapter.getCount(); i++) {
			View listItem = goodsAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count minus one: three rows of 60 px with a 2 px
		// divider give 180 + 2 × 2 = 184 px.
		params.height = totalHeight + (listView.getDividerHeight() * (goodsAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 提交按钮点击事件。
	 */
	View.OnClickListener submitClickListener = new ConfirmClickListener(this);

	/** 从购物车数据库读取当前选中的商品，并更新列表与金额汇总。 */
	private void loadCartGoods() {
		// 清空已经选中的商品
		selectedGoods.clear();
		// 清空数据
		goodsData.clear();
		// 仅加载与当前品类相符的商品
		selectedGoods = cartManager.getItemsByOrderType(categoryId);

		// selectedGoods is replaced by the DAO's list; when that list is empty no rows are built
		// and the totals stay at zero, but an empty adapter is still installed below.
		if (selectedGoods.size() > 0) {
			for (Iterator it = selectedGoods.iterator(); it.hasNext();) {
				CartItem item = (CartItem) it.next();
				Map map = new HashMap();
				map.put("name", item.name);
				map.put("price", "价格:" + item.price);
				map.put("credit", "积分:" + item.pv);
				map.put("count", "数量:" + item.quantity);
				goodsData.add(map);
				// 计算订单总额与积分
				totalPrice += Double.parseDouble(item.price) * item.quantity;
				totalCredit += Double.parseDouble(item.pv) * item.quantity;
			}
			getActivityExtras();
		}

		// Maps each key in the from array to the view id at the same position in the to array of
		// the row layout.
		goodsAdapter = new SimpleAdapter(this, // 当前的Context对象
				goodsData, // 需要显示的数据
				R.layout.shopping_confirm_item, // xml中的ListItem的布局
				new String[] { "name", "price", "credit", "count" }, // 字典中的Key
				new int[] { R.id.goods_name, R.id.goods_price, R.id.goods_credit, R.id.goods_count });// xml定义的id
		
		goodsList.setAdapter(goodsAdapter);

		// Must follow setAdapter, because it measures rows through goodsAdapter.
		adjustListViewHeight(goodsList);
	}

	/** Populate the order summary and destination card from the passed extras. */
	private void populateForm() {
		// 订单类型
		memberNoLabel.setText("会员编号");
		orderTypeLabel.setText("会员在线订货");
		// 经销商编号
		dealerText.setText(ZkbrApplication.getCustomerNo());
		// 合计金额
		amountText.setText(new DecimalFormat("#0.00").format(totalPrice));
		// 收货人信息
		Bundle extras = getActivityExtras();
		// With no extras, contact and saleForm keep their previous values and the recipient and
		// sale views keep their text.
		if (extras != null) {
			// The extras must carry "contact" and "saleFormDtoEntity"; getSerializable returns
			// null for a missing key, and the next use of that value then throws
			// NullPointerException.
			contact = (ShippingAddress) extras.getSerializable("contact");
			contactNameText.setText(contact.contactMan);
			contactPhoneText.setText(contact.phone);
			contactMobileText.setText(contact.mobile);
			contactZipText.setText(contact.zipCode);

			contactAddressText.setText(String.valueOf(contact.region) + contact.address);
			contactMethodText.setText(contact.distributionTypeName);
			contactMemoText.setText(contact.memo);
			// 加载复销明细
			saleForm = (SaleForm) extras.getSerializable("saleFormDtoEntity");
			// "#0.00" keeps at least one integer digit and exactly two decimals with no grouping,
			// so 1234.5 shows as "1234.50" and 0.456 as "0.46".
			normalMoneyText.setText(new DecimalFormat("#0.00").format(saleForm.getNormalMoney()));
			normalPvText.setText(new DecimalFormat("#0.00").format(saleForm.getNormalPv()));
			turnoverMoneyText.setText(new DecimalFormat("#0.00").format(saleForm.getTurnoverMoney()));
			turnoverPvText.setText(new DecimalFormat("#0.00").format(saleForm.getTurnoverPv()));
			lowMoneyText.setText(new DecimalFormat("#0.00").format(saleForm.getProductMoney()));
			lowPvText.setText(new DecimalFormat("#0.00").format(saleForm.getProductPv()));
			totalMoneyText.setText(new DecimalFormat("#0.00").format(saleForm.getTotalMoney()));
			totalPvText.setText(new DecimalFormat("#0.00").format(saleForm.getTotalPv()));
			saleFormDtoJson = extras.getString("saleFormDto");
		}
	}

	/** Assemble parameters for repeat-order submission */
	final String submitSaleForm() {
		// Returns the raw response from ServerRequest.postMap. Both payloads are built at call
		// time from contact, saleForm, selectedGoods and the checkbox, so loadCartGoods and
		// populateForm must have run first; with an empty cart both payload values are null.
		HashMap params = new HashMap();
		params.put("servicename", "SaleFormService");
		params.put("action", "addrepeatsaleformonline");
		params.put("entityid", ZkbrApplication.getCustomerId());
		params.put("customerNO", ZkbrApplication.getCustomerNo());
		params.put("shopID", ZkbrApplication.getShopId());
		params.put("orgID", ZkbrApplication.getOrgId());
		params.put("saleFormDto", buildSaleFormJson());
		params.put("orderEntity", buildOrderJson());
		return new ServerRequest().postMap(params, "");
	}

	/** Get balance request */
	final String requestBalanceData() {
		// Posts the same two payloads as submitSaleForm under the getbalancedata action, without
		// the customer, shop and organization ids.
		HashMap params = new HashMap();
		params.put("servicename", "SaleFormService");
		params.put("action", "getbalancedata");
		params.put("saleFormDto", buildSaleFormJson());
		params.put("orderEntity", buildOrderJson());
		return new ServerRequest().postMap(params, "");
	}

	/** Build order detail payload for repeat-order submission. */
	private String buildOrderJson() {
		String result = null;
		try {
			// Returns null when no goods are selected or when any step in the try throws, since
			// the catch discards the exception.
			if (selectedGoods.size() > 0) {
				JSONObject param = new JSONObject();
				JSONObject orderParam = new JSONObject();
				orderParam.put("DistributionType", contact.distributionType);// 配送方式
				orderParam.put("ProvinceID", contact.provinceId);// 省份id
				orderParam.put("LocationID", contact.locationId);// 地区id
				orderParam.put("ReceiveAddress", contact.address);// 地址信息
				orderParam.put("ReceiveMan", contact.contactMan); // 收货人姓名
				orderParam.put("Mobile", contact.mobile); // 手机
				orderParam.put("ZipCode", contact.zipCode); // 邮编
				orderParam.put("Memo", contact.memo); // 备注
				orderParam.put("Phone", contact.phone); // 电话号
				// Read at build time, so toggling the checkbox changes the next balance or submit
				// request: 1 when checked, 0 otherwise.
				orderParam.put("IsPackageChecked", packageCheckBox.isChecked() ? 1 : 0); // 是否套装
				JSONArray params = new JSONArray();
				// One detail object per selected cart item, in list order; Price and PV go out as
				// the cart's strings and QTY as the quantity field.
				for (Iterator it = selectedGoods.iterator(); it.hasNext();) {
					CartItem item = (CartItem) it.next();
					JSONObject productParam = new JSONObject();
					productParam.put("ProductID", item.productId);
					productParam.put("Price", item.price);
					productParam.put("PV", item.pv);
					productParam.put("QTY", item.quantity);
					params.put(productParam);
				}
				// Result shape: {"Order": {recipient fields}, "OrderDetails": [one entry per
				// item]}.
				param.put("Order", orderParam);
				param.put("OrderDetails", params);
				result = param.toString();
			}
		} catch (Exception jsonEx) {
		}
		return result;
	}

	/** Build sale form detail payload for repeat-order submission. */
	private String buildSaleFormJson() {
		String result = null;
		try {
			// Uses the same recipient block as buildOrderJson but without IsPackageChecked, paired
			// with a "SaleForm" object in place of the item list; returns null under the same
			// conditions.
			if (selectedGoods.size() > 0) {
				JSONObject param = new JSONObject();
				JSONObject orderParam = new JSONObject();
				orderParam.put("DistributionType", contact.distributionType);// 配送方式
				orderParam.put("ProvinceID", contact.provinceId);// 省份id
				orderParam.put("LocationID", contact.locationId);// 地区id
				orderParam.put("ReceiveAddress", contact.address);// 地址信息
				orderParam.put("ReceiveMan", contact.contactMan); // 收货人姓名
				orderParam.put("Mobile", contact.mobile); // 手机
				orderParam.put("ZipCode", contact.zipCode); // 邮编
				orderParam.put("Memo", contact.memo); // 备注
				orderParam.put("Phone", contact.phone); // 电话号
				JSONObject params = new JSONObject();
				// Both values come from the saleForm extra loaded in populateForm, not from the
				// cart totals.
				params.put("NormalMoney", saleForm.getNormalMoney());
				params.put("TurnOverMoney", saleForm.getTurnoverPv());
				param.put("Order", orderParam);
				param.put("SaleForm", params);
				result = param.toString();
			}
		} catch (Exception jsonEx) {
		}
		return result;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.fuxiao_customer_online_confirm_layout);

		// loadCartGoods reads through cartManager, so it must be set before that method runs.
		cartManager = CartDao.getInstance(this.context);
		loadingDialog = new LoadingDialog(this);

		// 订单类型
		typeText = (TextView) this.findViewById(R.id.tvType);
		// 经销商编号
		dealerText = (TextView) this.findViewById(R.id.tvDealer);
		// 合计金额
		amountText = (TextView) this.findViewById(R.id.tvAmount);
		// 低PV合计金额
		lowPvAmountText = (TextView) this.findViewById(R.id.tvlowPVAmount);
		// 折后合计
		totalAmountText = (TextView) this.findViewById(R.id.tvTotalAmount);
		// 合计PV
		totalPvAmountText = (TextView) this.findViewById(R.id.tvTotalPVAmount);
		// 商品信息
		goodsList = (ListView) this.findViewById(R.id.list_goods);
		// 提交
		submitButton = (Button) this.findViewById(R.id.shopping_confirm_layout_submit);

		// 联系人信息
		contactNameText = (TextView) this.findViewById(R.id.contact_name); // 收货人
		contactPhoneText = (TextView) this.findViewById(R.id.contact_phone); // 电话
		contactMobileText = (TextView) this.findViewById(R.id.contact_mobile); // 手机号
		contactZipText = (TextView) this.findViewById(R.id.contact_zip); // 邮编
		contactAddressText = (TextView) this.findViewById(R.id.contact_address); // 收货地址
		contactMethodText = (TextView) this.findViewById(R.id.contact_method); // 配送方式
		contactMemoText = (TextView) this.findViewById(R.id.contact_memo); // 备注
		// 标签
		memberNoLabel = (TextView) this.findViewById(R.id.shopping_confirm_entityNO);

		// 套装
		packageCheckBox = (CheckBox) this.findViewById(R.id.cbPackage);

		// 订单明细
		normalMoneyText = (TextView) this.findViewById(R.id.tv_normalMoney); // 普通订单
		normalPvText = (TextView) this.findViewById(R.id.tv_normalPV); // 普通订单加值PV
		turnoverMoneyText = (TextView) this.findViewById(R.id.tv_turnoverMoney); // 流转订单
		turnoverPvText = (TextView) this.findViewById(R.id.tv_turnoverPV); // 流转订单加值PV
		lowMoneyText = (TextView) this.findViewById(R.id.tv_lowMoney); // 低PV
		lowPvText = (TextView) this.findViewById(R.id.tv_lowPV); // 低PV加值PV
		totalMoneyText = (TextView) this.findViewById(R.id.tv_totalMoney); // 合计折后金额
		totalPvText = (TextView) this.findViewById(R.id.tv_totalPV); // 合计PV
		loanPayText = (TextView) this.findViewById(R.id.tv_normalLoanPayMoney); // 定金
		walletPayText = (TextView) this.findViewById(R.id.tv_walletPayMoney); // 钱包
		loanBalancePayText = (TextView) this.findViewById(R.id.tv_LoanBalancePayMoney); // 货款余额
		// 警告信息
		messageText = (TextView) this.findViewById(R.id.tvMsg);
		orderTypeLabel = (TextView) this.findViewById(R.id.tvType);

		// 加载数据
		goodsData = new ArrayList();

		submitButton.setOnClickListener(submitClickListener);
	}

	/**
	 * 显示余额试算结果。
	 * 
	 * @param jsonString
	 *            服务端返回的余额数据
	 */
	public void showBalance(String jsonString) {
		try {
			// Each getDouble throws JSONException if its key is missing or not numeric; views set
			// before the failing key keep their new text, the rest keep their old text, and a
			// toast is shown.
			JSONObject balanceJson = new JSONObject(jsonString);
			amountText.setText(new DecimalFormat("#0.00").format(balanceJson.getDouble("NormalTotalMoney")));
			lowPvAmountText.setText(new DecimalFormat("#0.00").format(balanceJson.getDouble("LowPVTotalMoney")));
			totalAmountText.setText(new DecimalFormat("#0.00").format(balanceJson.getDouble("TotalMoney")));
			totalPvAmountText.setText(new DecimalFormat("#0.00").format(balanceJson.getDouble("TotalPV")));
			loanPayText.setText(new DecimalFormat("#0.00").format(balanceJson.getDouble("OnlineTotalMoney")));
			walletPayText.setText(new DecimalFormat("#0.00").format(balanceJson.getDouble("LowCashPayMoney")));
			loanBalancePayText.setText(new DecimalFormat("#0.00").format(balanceJson.getDouble("Loan")));

		} catch (JSONException e) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		// Totals are zeroed first because loadCartGoods adds onto them; populateForm shows
		// totalPrice, so it must follow loadCartGoods, and the balance task starts last, once
		// goods, contact and saleForm are set.
		super.onResume();
		// 初始化
		totalPrice = 0.00;
		totalCredit = 0.00;
		// 加载购物车中的商品信息
		loadCartGoods();
		// 加载收货人信息与复销订单汇总
		populateForm();
		// 取得余额
		new ConfirmSubmitTask(this).execute(new String[] { "getBalanceData" });
	}

}
