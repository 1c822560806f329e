/*
 * Shows the confirmation screen for a member order: the cart items for branchId, their totals, and
 * the shipping contact passed in the activity extras; it then submits the order. onResume zeroes
 * the totals and calls loadGoods, which reads the cart, builds the goods rows and sums price and
 * PV, before fillHeader, which formats those totals and shows the contact. That order matters
 * because fillHeader reads the totals. The submit button goes to a ConfirmOrderClickListener, and
 * submitOrder posts to the OrderService with order JSON built from orderItems and the contact that
 * fillHeader stored.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garbevia.model.CartItem;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.cart.CartDao;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.ServerRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DHKCustomerOrderConfirmActivity extends BaseActivity {

	private TextView dealerNameView;
	private TextView typeView;
	private TextView amountView;
	private TextView amountPvView;
	private ListView goodsList;
	private TextView contactNameView;
	private TextView contactPhoneView;
	private TextView contactMobileView;
	private TextView contactZipView;
	private TextView contactAddressView;
	private TextView contactMethodView;
	private TextView contactMemoView;
	private TextView entityNoView;
	private TextView entityTypeView;

	private Button submitButton;
	private SimpleAdapter goodsAdapter;
	private ShippingAddress contact;
	private List goods = new ArrayList();
	private List orderItems = new ArrayList();
	CartDao cart = null;

	private double totalPrice = 0;
	private double totalPv = 0;
	LoadingDialog loader = null;
	/**
	 * Passed to CartDao.getItemsByOrderType to pick which cart items belong to this order.
	 */
	String branchId = "140";
	private CheckBox packageCheck;
	View.OnClickListener submitClickListener = new ConfirmOrderClickListener(
			this);
	EditText pwd2Input;

	/**
	 * Measures each row with an unspecified size and sets the list height to the sum of the rows
	 * plus one divider between each pair, so the list is as tall as all its rows. For example,
	 * three rows of 80 px with a 2 px divider give 80*3 + 2*2 = 244 px.
	 */
	private void fitListHeight(ListView listView) {
		int totalHeight = 0;
		for (int i = 0; i < this.goodsAdapter.getCount(); i++) {
			View listItem = this.goodsAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = (totalHeight + listView.getDividerHeight()
				* (this.goodsAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Price and PV are held as strings and parsed per item, each adding value times quantity; e.g.
	 * price "12.50" with quantity 3 adds 37.5. Totals are not reset here, which is why onResume
	 * zeroes them first.
	 */
	private void loadGoods() {
		this.orderItems.clear();
		this.goods.clear();

		this.orderItems = this.cart.getItemsByOrderType(this.branchId);
		if (this.orderItems.size() > 0)
			for (CartItem item : (List<CartItem>) this.orderItems) {
				Map map = new HashMap();
				map.put("name", item.name);
				map.put("price", "价格:" + item.price);
				map.put("credit", "积分:" + item.pv);
				map.put("count", "数量:" + item.quantity);

				this.goods.add(map);
				this.totalPrice += Double.parseDouble(item.price)
						* item.quantity;
				this.totalPv += Double.parseDouble(item.pv) * item.quantity;
			}

		this.goodsAdapter = new SimpleAdapter(this, this.goods,
				R.layout.shopping_confirm_item, new String[] { "name", "price",
						"credit", "count" }, new int[] { R.id.goods_name,
						R.id.goods_price, R.id.goods_credit, R.id.goods_count });
		this.goodsList.setAdapter(this.goodsAdapter);
		fitListHeight(this.goodsList);
	}

	private void fillHeader() {
		this.entityNoView.setText("会员编号");
		this.entityTypeView.setText("会员调货款订单");
		this.dealerNameView.setText(ZkbrApplication.getCustomerNo());
		// "#0.00" keeps two decimals and at least one integer digit, e.g. 37.5 becomes "37.50" and
		// 0.5 becomes "0.50".
		this.amountView.setText(new DecimalFormat("#0.00").format(this.totalPrice));
		this.amountPvView.setText(new DecimalFormat("#0.00").format(this.totalPv));
		Bundle data = getActivityExtras();
		if (data != null) {
			// The contact kept here is the one buildOrderJson sends with the order.
			this.contact = ((ShippingAddress) data.getSerializable("contact"));
			this.contactNameView.setText(this.contact.contactMan);
			this.contactPhoneView.setText(this.contact.phone);
			this.contactMobileView.setText(this.contact.mobile);
			this.contactZipView.setText(this.contact.zipCode);
			this.contactAddressView.setText(String.valueOf(this.contact.region)
					+ this.contact.address);
			this.contactMethodView.setText(this.contact.distributionTypeName);
			this.contactMemoView.setText(this.contact.memo);
		}
	}

	final String submitOrder() {
		HashMap parameters = new HashMap();
		parameters.put("servicename", "OrderService");
		parameters.put("action", "adjustloancustomraddorder");
		parameters.put("currentCustomerID", ZkbrApplication.getCustomerId());
		parameters.put("orgID", ZkbrApplication.getOrgId());
		// The second password is lowercased before hashing with FileSeedStore.md5, so the server
		// receives the hash of the lowercase text.
		parameters.put("pwd2", FileSeedStore.md5(pwd2Input.getText().toString().toLowerCase()));
		parameters.put("orderEntity", this.buildOrderJson());

		return new ServerRequest().postMap(parameters, "");
	}

	/**
	 * Builds {"Order": {...}, "OrderDetails": [...]} from the contact fields, with
	 * IsPackageChecked as 1 or 0. Each cart item adds one detail holding ProductID, Price, PV and
	 * QTY. Returns null when there are no items or when building throws, and submitOrder then puts
	 * null as orderEntity.
	 */
	private String buildOrderJson() {
		try {
			if (this.orderItems.size() > 0) {
				JSONObject root = new JSONObject();
				JSONObject order = new JSONObject();
				order.put("DistributionType", this.contact.distributionType);
				order.put("ProvinceID", this.contact.provinceId);
				order.put("LocationID", this.contact.locationId);
				order.put("ReceiveAddress", this.contact.address);
				order.put("ReceiveMan", this.contact.contactMan);
				order.put("Mobile", this.contact.mobile);
				order.put("ZipCode", this.contact.zipCode);
				order.put("Memo", this.contact.memo);
				order.put("Phone", this.contact.phone);
				order.put("IsPackageChecked", this.packageCheck.isChecked() ? 1 : 0);

				JSONArray details = new JSONArray();
				for (CartItem item : (List<CartItem>) this.orderItems) {
					JSONObject detail = new JSONObject();
					detail.put("ProductID", item.productId);
					detail.put("Price", item.price);
					detail.put("PV", item.pv);
					detail.put("QTY", item.quantity);

					details.put(detail);
				}
				root.put("Order", order);
				root.put("OrderDetails", details);

				return root.toString();
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.shopping_confirm_layout);

		this.cart = CartDao.getInstance(this.context);
		this.loader = new LoadingDialog(this);

		this.dealerNameView = ((TextView) findViewById(R.id.tvDealer));
		this.typeView = ((TextView) findViewById(R.id.tvType));
		this.amountView = ((TextView) findViewById(R.id.tvAmount));
		this.amountPvView = ((TextView) findViewById(R.id.tvAmountPV));

		this.goodsList = ((ListView) findViewById(R.id.list_goods));
		this.submitButton = ((Button) findViewById(R.id.shopping_confirm_layout_submit));

		this.contactNameView = ((TextView) findViewById(R.id.contact_name));
		this.contactPhoneView = ((TextView) findViewById(R.id.contact_phone));
		this.contactMobileView = ((TextView) findViewById(R.id.contact_mobile));
		this.contactZipView = ((TextView) findViewById(R.id.contact_zip));
		this.contactAddressView = ((TextView) findViewById(R.id.contact_address));
		this.contactMethodView = ((TextView) findViewById(R.id.contact_method));
		this.contactMemoView = ((TextView) findViewById(R.id.contact_memo));

		this.entityNoView = ((TextView) findViewById(R.id.shopping_confirm_entityNO));
		this.packageCheck = ((CheckBox) findViewById(R.id.cbPackage));
		this.pwd2Input = ((EditText) findViewById(R.id.shopping_confirm_Edit_pwd2));
		this.entityTypeView = ((TextView) findViewById(R.id.tvType));

		this.goods = new ArrayList();

		this.submitButton.setOnClickListener(this.submitClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// loadGoods adds to the totals, so zeroing them here keeps a second resume from doubling
		// them.
		this.totalPrice = 0;
		this.totalPv = 0;
		loadGoods();
		fillHeader();
	}
}
