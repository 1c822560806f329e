/*
 * Shows a shop order for review before it is sent. The screen lists the cart lines for order type
 * "10" with their money and PV totals, the shipping contact from the activity extras, and wallet
 * and balance figures fetched from the server. Each onResume zeroes the totals, rebuilds the goods
 * list, fills the header, then starts one OrderConfirmSubmitTask for the old-loan flag, wallet and
 * balance data. buildOrderEntity turns the cart, contact and check boxes into one JSON payload.
 * That payload is used both by requestBalanceData and by submitOrder, so both describe the same
 * order.
 */
package com.garbevia.phone.shoporder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.CartItem;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.cart.CartDao;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.FormatUtils;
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

public class ShopOrderConfirmActivity extends BaseActivity {

	private TextView dealerText;
	private TextView orderTypeText;
	private TextView amountText;
	private TextView amountPvText;
	private ListView goodsList;
	private LinearLayout normalLoanLayout;
	private LinearLayout oldLoanLayout;
	private LinearLayout oldLoanPayLayout;
	private LinearLayout normalMoneyLayout;
	private LinearLayout lowPvMoneyLayout;
	private LinearLayout datumMoneyLayout;
	private LinearLayout datumBalancePayLayout;
	private TextView normalMoneyText;
	private TextView lowPvAmountText;
	private TextView datumAmountText;
	private TextView normalLoanPayText;
	private TextView walletPayText;
	private TextView datumBalancePayText;
	private TextView normalLoanText;
	private TextView oldLoanWalletText;
	private TextView oldLoanWalletLabel;;
	private CheckBox oldLoanPayCheck;
	private RelativeLayout normalRelativeLayout;
	private SimpleAdapter goodsAdapter;
	private ShippingAddress contact;
	private Button submitButton;
	private CheckBox packageCheck;
	private TextView entityNoText;
	EditText passwordEdit;
	private TextView orderTypeLabel;
	private TextView contactNameText;
	private TextView contactMobileText;
	private TextView contactPhoneText;
	private TextView contactZipText;
	private TextView contactAddressText;
	private TextView contactMethodText;
	private TextView contactMemoText;

	String oldLoanFlagResult;
	String walletResult;
	String balanceResult;

	/**
	 * Created during construction, so it already exists when initViews attaches it to the submit
	 * button.
	 */
	View.OnClickListener submitListener = new OrderConfirmSubmitListener(this);;

	private List goodsRows = new ArrayList();

	/**
	 * Replaced by loadCartGoods with the DAO's list for orderType; buildOrderEntity reads
	 * whichever list is current.
	 */
	private List cartItems = new ArrayList();
	CartDao cart = null;

	/**
	 * Accumulated with += in loadCartGoods, so onResume must zero both first or each resume would
	 * add the cart again.
	 */
	private double totalMoney = 0;
	private double totalPv = 0;

	/**
	 * Fixes the list's height to the sum of all rows plus dividers, so every row is laid out at
	 * once. measure(0, 0) asks each row for its unconstrained size. For example, three rows of 80
	 * px with a 2 px divider give 80*3 + 2*2 = 244.
	 */
	private void setListViewHeight(ListView listView) {
		int totalHeight = 0;
		for (int i = 0; i < goodsAdapter.getCount(); i++) {
			View listItem = goodsAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight())
				* (goodsAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	private void loadCartGoods() {
		cartItems.clear();
		goodsRows.clear();
		// The DAO's list replaces the one just cleared.
		cartItems = cart.getItemsByOrderType(orderType);

		if (cartItems.size() > 0) {
			for (Iterator iterator = cartItems.iterator(); iterator.hasNext();) {
				CartItem item = (CartItem) iterator.next();
				Map rowsMap = new HashMap();
				rowsMap.put("name", item.name);
				rowsMap.put("price", "价格:" + item.price);
				rowsMap.put("credit", "积分:" + item.pv);
				rowsMap.put("count", "数量:" + item.quantity);
				goodsRows.add(rowsMap);

				// Price and PV are text parsed here, and a non-numeric value throws
				// NumberFormatException that nothing here catches. Price "12.5" with quantity 2
				// adds 25.0.
				totalMoney += Double.parseDouble(item.price) * item.quantity;
				totalPv += Double.parseDouble(item.pv) * item.quantity;

			}
		}

		// A new adapter is made on each call over goodsRows. setListViewHeight must follow it
		// because it measures through goodsAdapter.
		goodsAdapter = new SimpleAdapter(this, goodsRows,
				R.layout.shopping_confirm_item, new String[] { "name", "price",
						"credit", "count" }, new int[] { R.id.goods_name,
						R.id.goods_price, R.id.goods_credit, R.id.goods_count });

		goodsList.setAdapter(goodsAdapter);

		setListViewHeight(goodsList);
	}

	String orderType = "10";

	/**
	 * Only account types 22 and 27 are displayed, in the normal-loan and old-loan-wallet fields;
	 * other rows are skipped. A reply not ending in "}" is shown as-is in a toast, while malformed
	 * JSON gives the network-error toast.
	 */
	final void onBalancesLoaded(String result) {
		if (result.endsWith("}")) {
			try {
				JSONObject json = new JSONObject(result);
				JSONArray rows = json.getJSONArray("Result");
				for (int i = 0; i < rows.length(); ++i) {
					JSONObject row = rows.getJSONObject(i);

					if (row.getInt("AccountType") == 22) {
						normalLoanText.setText(FormatUtils.formatTwoDecimals(row
								.getDouble("Balance")));
					} else if (row.getInt("AccountType") == 27) {
						oldLoanWalletText.setText(FormatUtils
								.formatTwoDecimals(row.getDouble("Balance")));
					}
				}
			} catch (JSONException e) {
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Must run after loadCartGoods because the amount fields read totalMoney and totalPv. "#0.00"
	 * keeps one integer digit and two decimals, so 0.5 shows as "0.50".
	 */
	private void fillHeaderInfo() {
		// 填入信息页头部信息
		entityNoText.setText("专卖店编号");
		// orderTypeLabel and orderTypeText are both bound to the tvType view.
		orderTypeLabel.setText("店铺正常订货");
		oldLoanWalletLabel.setText("店铺老货款");
		dealerText.setText(ZkbrApplication.getMasterShopNo());
		amountText
				.setText((new DecimalFormat("#0.00")).format(totalMoney));

		amountPvText
				.setText((new DecimalFormat("#0.00")).format(totalPv));
		
		Bundle bundle = this.getActivityExtras();
		if (bundle != null) {
			// The contact field is set only here, and buildOrderEntity depends on it.
			contact = (ShippingAddress) bundle.getSerializable("contact");
			contactNameText.setText(contact.contactMan);
			contactPhoneText.setText(contact.phone);
			contactMobileText.setText(contact.mobile);
			contactZipText.setText(contact.zipCode);
			contactAddressText.setText(contact.region + contact.address);
			contactMethodText.setText(contact.distributionTypeName);
			contactMemoText.setText(contact.memo);
		}

	}

	/**
	 * Never hides anything. Flag "1" shows the normal-loan, old-loan and old-loan-pay sections;
	 * any other value shows only normal-loan.
	 */
	final void showLoanLayouts(String oldLoanWalletFlag) {
		if (oldLoanWalletFlag.equalsIgnoreCase("1")) {
			this.normalLoanLayout.setVisibility(View.VISIBLE);
			this.oldLoanLayout.setVisibility(View.VISIBLE);
			this.oldLoanPayLayout.setVisibility(View.VISIBLE);
		} else {
			this.normalLoanLayout.setVisibility(View.VISIBLE);
		}

	}

	final String submitOrder() {
		HashMap map = new HashMap();
		map.put("servicename", "OrderService");
		map.put("action", "addonlineshopaddorder");
		map.put("currentCustomerID", ZkbrApplication.getCustomerId());
		map.put("orgID", ZkbrApplication.getOrgId());

		// The password is lowercased before FileSeedStore.md5, so the case typed does not change
		// the value sent.
		map.put("pwd2", FileSeedStore.md5(passwordEdit.getText().toString()
				.toLowerCase()));
		// Rebuilt rather than reused, and null when the cart is empty or building failed.
		map.put("orderEntity", buildOrderEntity());
		ServerRequest request = new ServerRequest();

		return request.postMap(map, "");
	}

	/**
	 * Builds {"Order": header, "OrderDetails": [one row per cart item]}, with both check boxes
	 * sent as 1 or 0. Any exception, including from a null contact, is swallowed and yields null,
	 * as does an empty cart.
	 */
	private String buildOrderEntity() {
		String result = null;
		try {
			if (cartItems.size() > 0) {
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

				header.put("IsPackageChecked", packageCheck.isChecked() ? 1 : 0);
				header.put("IsOldLoanPayChecked",
						oldLoanPayCheck.isChecked() ? 1 : 0);

				JSONArray details = new JSONArray();

				for (Iterator iterator = cartItems.iterator(); iterator
						.hasNext();) {
					CartItem item = (CartItem) iterator.next();

					JSONObject row = new JSONObject();

					row.put("ProductID", item.productId);
					row.put("Price", item.price);
					row.put("PV", item.pv);
					row.put("QTY", item.quantity);

					details.put(row);
				}

				order.put("Order", header);
				order.put("OrderDetails", details);

				result = order.toString();
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Both wallet requests use the master shop's id with entityType "shop", not the customer id
	 * used by submitOrder.
	 */
	final String requestOldLoanWalletFlag() {
		HashMap map = new HashMap();
		map.put("servicename", "WalletService");
		map.put("action", "getoldloanwalletflag");
		map.put("entityID", ZkbrApplication.getMasterShopId());
		map.put("entityType", "shop");
		ServerRequest request = new ServerRequest();

		return request.postMap(map, "");
	}

	final String requestWallets() {
		HashMap map = new HashMap();
		map.put("servicename", "WalletService");
		map.put("action", "getwalletall");
		map.put("entityID", ZkbrApplication.getMasterShopId());
		map.put("entityType", "shop");
		ServerRequest request = new ServerRequest();

		return request.postMap(map, "");
	}

	/**
	 * The request carries the same order entity submitOrder would send, alongside an empty
	 * saleFormDto.
	 */
	final String requestBalanceData() {
		HashMap map = new HashMap();
		map.put("servicename", "SaleFormService");
		map.put("action", "getbalancedata");

		map.put("saleFormDto", "");

		map.put("orderEntity", buildOrderEntity());

		ServerRequest request = new ServerRequest();

		return request.postMap(map, "");
	}

	LoadingDialog loadingDialog = null;

	@Override
	protected void initViews() {

		setContentView(R.layout.shopping_confirm_layout);

		// loadCartGoods dereferences cart, so it must be set before that runs.
		cart = CartDao.getInstance(this.context);

		loadingDialog = new LoadingDialog(this);

		dealerText = (TextView) this.findViewById(R.id.tvDealer);
		orderTypeText = (TextView) this.findViewById(R.id.tvType);
		amountText = (TextView) this.findViewById(R.id.tvAmount);
		amountPvText = (TextView) this.findViewById(R.id.tvAmountPV);
		this.goodsList = (ListView) this.findViewById(R.id.list_goods);
		submitButton = (Button) this
				.findViewById(R.id.shopping_confirm_layout_submit);

		contactNameText = (TextView) this.findViewById(R.id.contact_name);
		contactPhoneText = (TextView) this.findViewById(R.id.contact_phone);
		contactMobileText = (TextView) this.findViewById(R.id.contact_mobile);
		contactZipText = (TextView) this.findViewById(R.id.contact_zip);
		contactAddressText = (TextView) this.findViewById(R.id.contact_address);
		contactMethodText = (TextView) this.findViewById(R.id.contact_method);
		contactMemoText = (TextView) this.findViewById(R.id.contact_memo);

		entityNoText = (TextView) this
				.findViewById(R.id.shopping_confirm_entityNO);
		packageCheck = (CheckBox) findViewById(R.id.cbPackage);

		passwordEdit = (EditText) this
				.findViewById(R.id.shopping_confirm_Edit_pwd2);

		orderTypeLabel = (TextView) this.findViewById(R.id.tvType);

		normalRelativeLayout = (RelativeLayout) this
				.findViewById(R.id.relativeLayoutNormal);

		normalLoanLayout = (LinearLayout) this
				.findViewById(R.id.layout_NormalLoan);
		oldLoanLayout = (LinearLayout) this.findViewById(R.id.layout_oldLoan);
		oldLoanPayLayout = (LinearLayout) this
				.findViewById(R.id.layout_oldLoanPay);

		normalMoneyLayout = (LinearLayout) this
				.findViewById(R.id.layout_normalMoney);

		lowPvMoneyLayout = (LinearLayout) this
				.findViewById(R.id.layout_lowpvMoney);
		datumMoneyLayout = (LinearLayout) this
				.findViewById(R.id.layout_DatumMoney);
		datumBalancePayLayout = (LinearLayout) this
				.findViewById(R.id.layDatumBalancePayMoney);
		normalMoneyText = (TextView) findViewById(R.id.tv_normalMoney);
		lowPvAmountText = (TextView) findViewById(R.id.tvlowPVAmount);
		datumAmountText = (TextView) findViewById(R.id.tvDatumAmount);
		normalLoanPayText = (TextView) findViewById(R.id.tv_normalLoanPayMoney);
		walletPayText = (TextView) findViewById(R.id.tv_walletPayMoney);
		datumBalancePayText = (TextView) findViewById(R.id.tv_DatumBalancePayMoney);
		normalLoanText = (TextView) this.findViewById(R.id.tvNormalLoan);
		oldLoanWalletText = (TextView) this.findViewById(R.id.tvoldLoanWallet);
		oldLoanWalletLabel = (TextView) this.findViewById(R.id.shopping_confirm_oldLoanWallet);
		oldLoanPayCheck = (CheckBox) this.findViewById(R.id.cbOldLoanPay);

		// Replaces the initializer's list; loadCartGoods fills this instance.
		goodsRows = new ArrayList();

		submitButton.setOnClickListener(submitListener);

		// These sections are always shown. The loan and datum sections keep their layout
		// visibility until revealed by showLoanLayouts or onNormalMoneyLoaded.
		normalMoneyLayout.setVisibility(View.VISIBLE);
		lowPvMoneyLayout.setVisibility(View.VISIBLE);
		normalRelativeLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * There is no "}" check here, so a non-JSON reply ends in the network-error toast. When
	 * DatumMoney is above zero, for example 30, both datum sections appear showing "30.00"; zero
	 * or less leaves them unchanged.
	 */
	public void onNormalMoneyLoaded(String result) {
		try {
			JSONObject json = new JSONObject(result);
			
			normalMoneyText.setText((new DecimalFormat("#0.00")).format(json
					.getDouble("NormalTotalMoney")));
			lowPvAmountText
					.setText((new DecimalFormat("#0.00")).format(json
							.getDouble("LowPVTotalMoney")));
			normalLoanPayText.setText((new DecimalFormat("#0.00")).format(json
					.getDouble("OnlineTotalMoney")));
			walletPayText.setText((new DecimalFormat("#0.00")).format(json
					.getDouble("LowCashPayMoney")));
			if (json.getDouble("DatumMoney") > 0) {
				this.datumMoneyLayout.setVisibility(View.VISIBLE);
				this.datumAmountText.setText((new DecimalFormat("#0.00"))
						.format(json.getDouble("DatumMoney")));
				this.datumBalancePayLayout.setVisibility(View.VISIBLE);
				this.datumBalancePayText.setText((new DecimalFormat("#0.00"))
						.format(json.getDouble("DatumMoney")));

			}
		} catch (JSONException e) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Zeroed before loadCartGoods adds to them; fillHeaderInfo then prints the fresh totals.
		totalMoney = 0;
		totalPv = 0;

		this.loadCartGoods();
		this.fillHeaderInfo();
		// 加载老货款钱包标识、钱包及结算信息
		OrderConfirmSubmitTask task = new OrderConfirmSubmitTask(this);

		// The three action names go to a single task only after goods and header are filled, so
		// the contact and totals are already set.
		task.execute("getOldLoanWalletFlag", "getWalletData", "getBalanceData");
	}
}
