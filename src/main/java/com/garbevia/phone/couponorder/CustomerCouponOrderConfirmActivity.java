/*
 * Shows the final review of a coupon order and submits it. On each resume the totals are zeroed
 * and the cart items of order type "70" are listed with their price, points and quantity. The list
 * is then stretched to full height, and the contact and coupon id are read from the activity
 * extras. submitCouponOrder posts the coupon id, the password hash and an order JSON built from
 * the same cart items and contact. Submit clicks go to CustomerOrderConfirmClickListener.
 */
package com.garbevia.phone.couponorder;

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
import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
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

public class CustomerCouponOrderConfirmActivity extends BaseActivity {

	private TextView dealerText;
	private TextView typeText;
	private TextView amountText;
	private TextView amountPvText;
	private ListView goodsList;

	private SimpleAdapter goodsAdapter;
	private TextView entityNoText;
	private TextView typeValueText;
	private TextView contactNameText;
	private TextView contactPhoneText;
	private TextView contactMobileText;
	private TextView contactZipText;
	private TextView contactAddressText;
	private TextView contactMethodText;
	private TextView contactMemoText;
	private CheckBox packageCheck;
	EditText passwordEdit;
	// commit button
	private Button submitButton;

	/**
	 * Set only from the "contact" extra in showSummary. buildOrderEntityJson reads it, so
	 * showSummary must run before an order is built.
	 */
	private ShippingAddress contact;

	private List goodsData = new ArrayList();
	private List cartItems = new ArrayList();

	CartDao cartManager = null;
	/**
	 * Running sums of price × quantity and points × quantity. loadCartItems adds to them, so
	 * onResume zeroes them first.
	 */
	private double totalPrice = 0;
	private double totalPv = 0;
	LoadingDialog loadingDialog = null;
	/**
	 * Cart items are filtered by this code, both for display and for the order body.
	 */
	String orderTypeCode = "70";
	long couponId = 0;

	/**
	 * Sizes the ListView so every row shows at once: the sum of each row's measured height plus
	 * one divider between each pair of rows. For example, three rows of 60 px with 2 px dividers
	 * give 180 + 2 × 2 = 184 px. measure(0, 0) asks each row for its unconstrained size.
	 */
	private void adjustListHeight(final ListView list) {
		int totalHeight = 0;
		for (int i = 0; i < goodsAdapter.getCount(); i++) {
			View listItem = goodsAdapter.getView(i, null, list);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = totalHeight + (list.getDividerHeight() * (goodsAdapter.getCount() - 1));
		list.setLayoutParams(params);
	}

	private void loadCartItems() {
		cartItems.clear();
		goodsData.clear();
		cartItems = cartManager.getItemsByOrderType(orderTypeCode);
		if (cartItems.size() > 0) {
			for (Object item : cartItems) {
				CartItem cartItem = (CartItem) item;
				Map data = new HashMap();
				data.put("name", cartItem.name);
				data.put("price", "价格:" + cartItem.price);
				data.put("credit", "积分:" + cartItem.pv);
				data.put("count", "数量:" + cartItem.quantity);
				goodsData.add(data);
				// price and pv are strings parsed here. For example, price "12.5" with quantity 2
				// adds 25.0 to totalPrice. A non-numeric string throws NumberFormatException out
				// of this method.
				totalPrice += Double.parseDouble(cartItem.price) * cartItem.quantity;
				totalPv += Double.parseDouble(cartItem.pv) * cartItem.quantity;
			}
		}

		// The keys name, price, credit and count map in order onto the four text views of each
		// row.
		goodsAdapter = new SimpleAdapter(this, goodsData, R.layout.shopping_confirm_item, new String[] { "name", "price", "credit",
				"count" }, new int[] { R.id.goods_name, R.id.goods_price, R.id.goods_credit, R.id.goods_count });
		goodsList.setAdapter(goodsAdapter);
		this.adjustListHeight(goodsList);
	}

	private void showSummary() {

		entityNoText.setText("会员编号");
		typeValueText.setText("促销订货");
		dealerText.setText(ZkbrApplication.getCustomerNo());
		// Formats with at least one integer digit and exactly two decimals, so 25.0 shows as
		// "25.00" and 0.5 as "0.50".
		amountText.setText(new DecimalFormat("#0.00").format(totalPrice));
		amountPvText.setText(new DecimalFormat("#0.00").format(totalPv));

		Bundle bundle = this.getActivityExtras();
		if (bundle != null) {
			if (bundle.getLong("couponID") > 0) {
				couponId = bundle.getLong("couponID");
			}
			contact = (ShippingAddress) bundle.getSerializable("contact");

			contactNameText.setText(this.contact.contactMan);
			contactPhoneText.setText(contact.phone);
			contactMobileText.setText(contact.mobile);
			contactZipText.setText(contact.zipCode);
			contactAddressText.setText(contact.region + contact.address);
			contactMethodText.setText(contact.distributionTypeName);
			contactMemoText.setText(contact.memo);

		}
	}

	/**
	 * pwd2 is the FileSeedStore.md5 result of the password lowercased first, so the case the user
	 * types does not change it. orderEntity is null when the cart is empty or building the JSON
	 * fails.
	 */
	final String submitCouponOrder() {
		Map parameters = new HashMap();
		parameters.put("servicename", "CouponOrder");
		parameters.put("action", "customercouponaddorder");
		parameters.put("currentCustomerID", ZkbrApplication.getCustomerId());
		parameters.put("couponID", String.valueOf(couponId));
		parameters.put("orgID", ZkbrApplication.getOrgId());
		parameters.put("pwd2", FileSeedStore.md5(this.passwordEdit.getText().toString().toLowerCase()));
		parameters.put("orderEntity", this.buildOrderEntityJson());

		ServerRequest request = new ServerRequest();
		return request.postMap(parameters, "");
	}

	/**
	 * Builds {"Order": head, "OrderDetails": [items]}. The head carries the contact's delivery
	 * fields and the package checkbox as 1 or 0. Each item carries its product id, price, points
	 * and quantity. An empty cart or any exception yields null.
	 */
	private String buildOrderEntityJson() {
		try {
			if (cartItems.size() > 0) {
				JSONObject orderObj = new JSONObject();

				JSONObject orderHeadObj = new JSONObject();
				orderHeadObj.put("DistributionType", contact.distributionType);
				orderHeadObj.put("ProvinceID", contact.provinceId);
				orderHeadObj.put("LocationID", contact.locationId);
				orderHeadObj.put("ReceiveAddress", contact.address);
				orderHeadObj.put("ReceiveMan", contact.contactMan);
				orderHeadObj.put("Mobile", contact.mobile);
				orderHeadObj.put("ZipCode", contact.zipCode);
				orderHeadObj.put("Memo", contact.memo);
				orderHeadObj.put("Phone", contact.phone);
				orderHeadObj.put("IsPackageChecked", this.packageCheck.isChecked() ? 1 : 0);

				JSONArray orderItemArray = new JSONArray();
				for (Object item : cartItems) {
					CartItem cartItem = (CartItem) item;
					JSONObject orderItemObj = new JSONObject();
					orderItemObj.put("ProductID", cartItem.productId);
					orderItemObj.put("Price", cartItem.price);
					orderItemObj.put("PV", cartItem.pv);
					orderItemObj.put("QTY", cartItem.quantity);
					orderItemArray.put(orderItemObj);
				}

				orderObj.put("Order", orderHeadObj);
				orderObj.put("OrderDetails", orderItemArray);
				return orderObj.toString();
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Created with the field initializers, before initViews, which attaches it to the submit
	 * button.
	 */
	View.OnClickListener submitClickListener = new CustomerOrderConfirmClickListener(this);

	@Override
	protected void initViews() {
		setContentView(R.layout.shopping_confirm_layout);
		this.cartManager = CartDao.getInstance(context);
		loadingDialog = new LoadingDialog(this);

		dealerText = (TextView) findViewById(R.id.tvDealer);
		typeText = (TextView) findViewById(R.id.tvType);
		amountText = (TextView) findViewById(R.id.tvAmount);
		amountPvText = (TextView) findViewById(R.id.tvAmountPV);
		goodsList = (ListView) findViewById(R.id.list_goods);
		submitButton = (Button) findViewById(R.id.shopping_confirm_layout_submit);

		this.contactNameText = (TextView) this.findViewById(R.id.contact_name);
		this.contactPhoneText = (TextView) this.findViewById(R.id.contact_phone);
		this.contactMobileText = (TextView) this.findViewById(R.id.contact_mobile);
		this.contactZipText = (TextView) this.findViewById(R.id.contact_zip);
		this.contactAddressText = (TextView) this.findViewById(R.id.contact_address);
		this.contactMethodText = (TextView) this.findViewById(R.id.contact_method);
		this.contactMemoText = (TextView) this.findViewById(R.id.contact_memo);
		this.entityNoText = (TextView) this.findViewById(R.id.shopping_confirm_entityNO);
		this.packageCheck = (CheckBox) this.findViewById(R.id.cbPackage);
		this.passwordEdit = (EditText) this.findViewById(R.id.shopping_confirm_Edit_pwd2);
		// Looks up the same tvType view as typeText, so both fields refer to one view.
		typeValueText = (TextView) this.findViewById(R.id.tvType);
		goodsData = new ArrayList();
		submitButton.setOnClickListener(submitClickListener);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Totals are reset before loadCartItems so repeated resumes do not count the cart twice.
		// showSummary then formats the new totals.
		totalPrice = 0;
		totalPv = 0;
		loadCartItems();
		showSummary();

	}

}
