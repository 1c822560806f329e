/*
 * Shows a confirmation page for the cart items of order type "30" and submits them as one order.
 * On each resume the totals are zeroed. loadCartItems then reads the cart from CartDao, fills the
 * goods list and sums amount and PV. bindOrderInfo writes those totals, and the shipping contact
 * passed in the activity extras, to the screen. submitOrder is package-visible and not called in
 * this class; it posts the order JSON from buildOrderJson together with a hashed second-level
 * password. Both load steps depend on the views and the CartDao set up in initViews.
 */
package com.garbevia.phone.shoporder;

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

/**
 * 提交辅销品订单
 * 
 */
public class FXPShopOrderConfirmActivity extends BaseActivity {

	private Button submitButton;
	private TextView entityNoText;// 专卖店编号
	private CheckBox packageCheckBox; // 是否需要包装

	private TextView dealerText;
	private TextView typeText;
	private TextView amountText;
	private TextView amountPvText;
	private ListView goodsList;
	/**
	 * Row maps for goodsAdapter, one per cart item, keyed name, price, credit and count; rebuilt
	 * on every loadCartItems.
	 */
	private List goodsItems = new ArrayList();

	private SimpleAdapter goodsAdapter;

	private ShippingAddress contact;

	private TextView contactName, contactPhone, contactMobile, contactZip,
			contactAddress;
	private TextView contactMethod, contactMemo;
	private TextView titleText;

	/**
	 * CartItem objects for this order type; buildOrderJson reads this list, so the submitted order
	 * matches the cart as loaded on the last resume.
	 */
	private List cartItems = new ArrayList();
	CartDao cartManager = null;

	/**
	 * Running sums of price*quantity and pv*quantity, added to by loadCartItems and shown by
	 * bindOrderInfo.
	 */
	private double totalAmount = 0,totalPv = 0;
	LoadingDialog loadingDialog = null;
	EditText pwd2Input; // 二级密码

	/**
	 * Cart partition this screen reads; the shopping list activity uses the same value for its
	 * cart count.
	 */
	String orderType = "30";

	View.OnClickListener submitClickListener = new FXPConfirmClickListener(
			this);

	/* 自动适应子项目高度 */
	private void adjustListHeight(ListView listView) {
		// Sums each row's height measured with unspecified (0) specs, then adds one divider
		// between each pair of rows. For example, three 100 px rows with a 2 px divider give 300 +
		// 2*2 = 304 px, so the list is tall enough to show every row at once.
		int totalHeight = 0;
		for (int i = 0; i < goodsAdapter.getCount(); i++) {
			View listItem = goodsAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (goodsAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/* 加载购物车数据 */
	private void loadCartItems() {
		cartItems.clear();
		goodsItems.clear();

		// Replaces the list object with the one CartDao returns, so the clear above only empties
		// the previous list.
		cartItems = cartManager.getItemsByOrderType(orderType);
		if (cartItems.size() > 0) {
			for (Object entityObj : cartItems) {
				CartItem cartItem = (CartItem) entityObj;
				Map map = new HashMap();
				map.put("name", cartItem.name);
				map.put("price", "\u4ef7\u683c:"+cartItem.price);
				map.put("credit", "\u79ef\u5206:"+cartItem.pv);
				map.put("count", "\u6570\u91cf:"+cartItem.quantity);
				goodsItems.add(map);
				
				// Price and pv are stored as strings and parsed here; e.g. price "12.50" with
				// quantity 2 adds 25.0 to totalAmount.
				totalAmount += Double.parseDouble(cartItem.price) * cartItem.quantity;
				totalPv += Double.parseDouble(cartItem.pv) * cartItem.quantity;
			}
		}

		// A new adapter is built on each load; the keys name, price, credit and count bind in that
		// order to the four row views.
		goodsAdapter = new SimpleAdapter(this, goodsItems,
				R.layout.shopping_confirm_item, new String[] { "name", "price",
						"credit", "count" }, new int[] { R.id.goods_name,
						R.id.goods_price, R.id.goods_credit, R.id.goods_count });

		goodsList.setAdapter(goodsAdapter);
		// Must follow setAdapter, since it measures rows through goodsAdapter.
		adjustListHeight(goodsList);
	}
	private void bindOrderInfo(){
		entityNoText.setText("\u4e13\u5356\u5e97\u7f16\u53f7");
		titleText.setText("\u8f85\u9500\u54c1\u8ba2\u8d27\u5355");
		dealerText.setText(ZkbrApplication.getMasterShopNo());
		// "#0.00" prints exactly two decimals and at least one integer digit, e.g. 25 gives
		// "25.00" and 0.5 gives "0.50".
		amountText.setText(new DecimalFormat("#0.00")
				.format(totalAmount));
		amountPvText.setText(new DecimalFormat("#0.00")
				.format(totalPv));
		
		Bundle bundle = getActivityExtras();
		// Without extras, contact keeps its previous value (null on the first show) and the
		// contact views keep their layout text.
		if (bundle != null) {
			contact = (ShippingAddress) bundle.getSerializable("contact");
			contactName.setText(contact.contactMan);
			contactPhone.setText(contact.phone);
			contactMobile.setText(contact.mobile);
			contactZip.setText(contact.zipCode);
			// Region and address are joined with no separator for display, while the order JSON
			// sends only address as ReceiveAddress.
			contactAddress.setText(contact.region + contact.address);
			contactMethod.setText(contact.distributionTypeName);
			contactMemo.setText(contact.memo);
		}
	}
	
	final String submitOrder() {
		HashMap params = new HashMap();

		params.put("servicename", "OrderService");
		params.put("action", "assistshopaddorder");
		params.put("currentCustomerID", ZkbrApplication.getCustomerId());
		params.put("orgID", ZkbrApplication.getOrgId());
		// The password is lower-cased before hashing, so letter case typed by the user does not
		// change the hash.
		params.put("pwd2", FileSeedStore.md5(pwd2Input.getText().toString()
				.toLowerCase()));
		// Null when the cart is empty or building the JSON fails.
		params.put("orderEntity", buildOrderJson());

		ServerRequest sr = new ServerRequest();
		// The raw response string is returned unparsed; interpreting it is left to the caller.
		String substring = sr.postMap(params, "");

		return substring;
	}

	private String buildOrderJson() {
		String orderJson = null;

		try {
			// An empty cart yields null rather than an order with no details.
			if (cartItems.size() > 0) {
				JSONObject jorder = new JSONObject();

				JSONObject jattr = new JSONObject();
				jattr.put("DistributionType", contact.distributionType);
				jattr.put("ProvinceID", contact.provinceId);
				jattr.put("LocationID", contact.locationId);
				jattr.put("ReceiveAddress", contact.address);
				jattr.put("ReceiveMan", contact.contactMan);
				jattr.put("Mobile", contact.mobile);
				jattr.put("ZipCode", contact.zipCode);
				jattr.put("Memo", contact.memo);
				jattr.put("Phone", contact.phone);
				// The packaging choice is sent as 1 or 0 rather than a JSON boolean.
				jattr.put("IsPackageChecked",packageCheckBox.isChecked()?1:0);
				
				JSONArray jdetails = new JSONArray();
				for (Object obj : cartItems) {
					CartItem item = (CartItem) obj;
					JSONObject jitem = new JSONObject();
					jitem.put("ProductID", item.productId);
					jitem.put("Price", item.price);
					jitem.put("PV", item.pv);
					jitem.put("QTY", item.quantity);

					jdetails.put(jitem);
				}

				jorder.put("Order", jattr);
				jorder.put("OrderDetails", jdetails);

				orderJson = jorder.toString();
			}
		} catch (Exception e) {
			orderJson = null;
		}

		return orderJson;
	}

	@Override
	protected void initViews() {

		setContentView(R.layout.shopping_confirm_layout);
		cartManager = CartDao.getInstance(context);
		loadingDialog = new LoadingDialog(this);
		
		dealerText = (TextView) findViewById(R.id.tvDealer);
		typeText = (TextView) findViewById(R.id.tvType);
		amountText = (TextView) findViewById(R.id.tvAmount);
		amountPvText = (TextView) findViewById(R.id.tvAmountPV);
		goodsList = (ListView) findViewById(R.id.list_goods);
		submitButton = (Button) findViewById(R.id.shopping_confirm_layout_submit);
		contactName = (TextView) findViewById(R.id.contact_name);
		contactPhone = (TextView) findViewById(R.id.contact_phone);
		contactMobile = (TextView) findViewById(R.id.contact_mobile);
		contactZip = (TextView) findViewById(R.id.contact_zip);
		contactAddress = (TextView) findViewById(R.id.contact_address);
		contactMethod = (TextView) findViewById(R.id.contact_method);
		contactMemo = (TextView) findViewById(R.id.contact_memo);
		entityNoText = (TextView) findViewById(R.id.shopping_confirm_entityNO);
		
		packageCheckBox = (CheckBox) findViewById(R.id.cbPackage);
		
		pwd2Input = (EditText) findViewById(R.id.shopping_confirm_Edit_pwd2);
		// Same view as typeText above, so bindOrderInfo's title text lands on that shared view.
		titleText = (TextView) findViewById(R.id.tvType);
		
		// Replaces the list created at field initialisation; loadCartItems then fills this one.
		goodsItems = new ArrayList();
		submitButton.setOnClickListener(submitClickListener);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Totals are reset before reloading because loadCartItems only adds to them; without this,
		// each resume would count the cart again.
		totalAmount = 0;
		totalPv = 0;
		loadCartItems();
		bindOrderInfo();
	}
	
}
