/*
 * Builds an order from the cart, submits it and then routes payment. initViews loads the cart
 * items, shows their totals, sets up the order-type spinner, pay-type radio group and list
 * listeners, and either shows the cached shop number or fetches it. submitOrder sends the cart as
 * JSON to OrderService. handleOrderResult then either marks items paid and opens the order list,
 * or launches an external payment app with a signed intent. onResume and onActivityResult share
 * orderId and resultHandled to decide whether coming back should open ConfirmPayActivity.
 */
package com.garbevia.phone;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.CartItem;
import com.garbevia.model.NamedValue;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.book.ConfirmPayActivity;
import com.garbevia.phone.cart.CartDao;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.ProductListAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivity extends BaseActivity {

	private RadioGroup payTypeGroup;
	private List orderTypes;
	private Spinner orderTypeSpinner = null;
	private TextView customerNoView = null;
	private TextView shopNoView = null;
	private ListView orderList = null;
	TextView totalMoneyView = null;
	TextView totalPvView = null;
	private Button submitButton = null;
	private Button backCartButton = null;
	View progressView = null;
	ProductListAdapter orderAdapter;
	List cartItems = null;
	CartDao cart;
	private ServerRequest requestHelper = new ServerRequest();
	private String entityId = ZkbrApplication.getCustomerId();
	private double totalMoney;
	private double totalPv;
	/**
	 * In handleOrderResult, 1 completes the order without the external payment app and any other
	 * value routes to payWithOpenpos.
	 */
	short payType = 1;
	private String signKey = "SIGN_KEY_PLACEHOLDER";
	private String orderId = null;
	private String leposOrderId = null;
	private int requestCode = 1;
	/**
	 * Set by onActivityResult and cleared at the end of every onResume, so a result delivered just
	 * before resuming stops ConfirmPayActivity from opening for that one resume.
	 */
	private Boolean resultHandled = false;

	private RadioGroup.OnCheckedChangeListener payTypeListener = new AddOrderRadioListener(
			this);
	private AdapterView.OnItemSelectedListener orderTypeListener = new AddOrderSpinnerListener(
			this);
	private View.OnFocusChangeListener focusListener = new OrderQuantityFocusListener(
			this);
	private Button.OnClickListener detailClickListener = new OrderTotalClickListener(
			this);
	private Button.OnClickListener submitOrderListener = new SubmitOrderClickListener(
			this);
	private Button.OnClickListener backCartListener = new AddOrderCartListener(
			this);

	/**
	 * Adds price times quantity and pv times quantity for each item onto the running fields, which
	 * start at 0. For example, items (price 12.5, qty 2) and (price 3, qty 1) give a total of
	 * 28.0. Because it accumulates, calling it again would add on top of the earlier totals.
	 */
	private void computeTotals(List cartItems2) {
		for (CartItem item : (List<CartItem>) cartItems2) {
			totalMoney += Double.valueOf(item.price) * item.quantity;
			totalPv += Double.valueOf(item.pv) * item.quantity;
		}
		totalMoneyView.setText(String.valueOf(totalMoney));
		totalPvView.setText(String.valueOf(totalPv));
	}

	/**
	 * Produces
	 * {"Order":{EntityId,OrderType,PayType},"OrderDetails":[{ProductId,Qty,Price,Pv},...]}, taking
	 * the order type from the spinner's selected NamedValue. Returns null if a JSON put fails.
	 * entityId is parsed with Long.valueOf, and a NumberFormatException from that parse is not
	 * caught here.
	 */
	private String buildOrderJson(List cartItems) {
		try {
			String responseString;
			JSONObject orderEntity = new JSONObject();
			JSONObject head = new JSONObject();
			head.put("EntityId", Long.valueOf(entityId));
			head.put("OrderType", ((NamedValue) orderTypeSpinner
					.getSelectedItem()).getValue());
			head.put("PayType", payType);

			orderEntity.put("Order", head);
			JSONArray items = new JSONArray();
			JSONObject item;
			for (CartItem cartItem : (List<CartItem>) cartItems) {
				item = new JSONObject();
				item.put("ProductId", Long.valueOf(cartItem.productId));
				item.put("Qty", cartItem.quantity);
				item.put("Price", Double.valueOf(cartItem.price));
				item.put("Pv", Double.valueOf(cartItem.pv));
				items.put(item);
			}
			orderEntity.put("OrderDetails", items);
			responseString = orderEntity.toString();
			return responseString;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void loadOrderTypes() {
		orderTypes = new ArrayList();
		NamedValue newNamed = new NamedValue("注册单", "1");
		orderTypes.add(newNamed);
		newNamed = new NamedValue("零售单", "2");
		orderTypes.add(newNamed);
	}

	private void payWithOpenpos(String tmpOrderId) {
		Intent intent = new Intent();
		String pkg = "com.openpos.android.openpos";
		String cls = "com.openpos.android.openpos.CallFromApp";

		intent.setComponent(new ComponentName(pkg, cls));
		List<String> closeWindowList = new ArrayList<String>();

		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("openpos_amount", "2");
		map.put("openpos_call_type", 2);
		map.put("openpos_goods_detail", "bbb");
		map.put("openpos_goods_name", "aaa");
		map.put("openpos_goods_provider", "ccc");
		map.put("openpos_order_id", tmpOrderId);
		map.put("openpos_pay_amount", "2");
		map.put("openpos_transfer_amount", "1");
		// The entries are joined in LinkedHashMap insertion order as key=value& pairs, and the
		// sign is the md5 of that string followed by key= and signKey, so the order of the puts
		// above is part of the signature. For example, entries a=1 and b=2 are hashed as
		// "a=1&b=2&key=" plus the key.
		StringBuffer sb = new StringBuffer();
		Set entries = map.entrySet();
		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			intent.putExtra(key, String.valueOf(entry.getValue()));
			sb.append(key + "=" + String.valueOf(entry.getValue()));
			sb.append("&");
		}
		String str = sb.toString();
		String sign = FileSeedStore.md5(str + "key=" + signKey);
		intent.putExtra("openpos_sign", sign);

		// If the target app is not installed, startActivity throws ActivityNotFoundException.
		startActivity(intent);
	}

	/**
	 * Posts CustomerService getshop for the current customer id and returns the raw response
	 * string.
	 */
	final String fetchShopInfo() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("servicename", "CustomerService"));
		params.add(new BasicNameValuePair("action", "getshop"));
		params.add(new BasicNameValuePair("customerid", entityId));
		return requestHelper.post(params, "");
	}

	/**
	 * Expects a JSON object with Result and, when Result is "ok" in any case, OrderID and
	 * LeposOrderID. Any other Result leaves the progress view as it is. A parse error or missing
	 * key hides the progress view and shows a failure toast.
	 */
	final void handleOrderResult(String result) {
		try {
			JSONObject orderObject = new JSONObject(result);
			String orderResult = orderObject.getString("Result");
			if ("ok".equalsIgnoreCase(orderResult)) {
				orderId = orderObject.getString("OrderID");
				leposOrderId = orderObject.getString("LeposOrderID");
				// Pay type 1 marks every displayed cart item paid and opens the order list. Any
				// other type passes the server's LeposOrderID to the external payment app.
				if (1 == payType) {
					startActivity(new Intent(this, OrderAllListActivity.class));

					for (CartItem cartItem : (List<CartItem>) cartItems) {
						cart.markPaid(cartItem.productId);
					}
					Toast t = Toast.makeText(this, "订单添加成功！",
							Toast.LENGTH_LONG);
					t.show();
				} else {
					payWithOpenpos(leposOrderId);
				}
				progressView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			progressView.setVisibility(View.INVISIBLE);
			Toast.makeText(this, "订单提交失败！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads the cart again instead of using cartItems. When the cart is empty it returns a plain
	 * message instead of a server response, so callers receive either kind of string.
	 */
	final String submitOrder() {
		List<CartItem> list = cart.getItemsByOrderType("");
		if (list.size() == 0) {
			return "您购物车中没有商品";
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("servicename", "OrderService"));
		params.add(new BasicNameValuePair("action", "add"));
		params.add(new BasicNameValuePair("orderentity", buildOrderJson(list)));
		return requestHelper.post(params, "");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.add_order);
		cart = CartDao.getInstance(this);

		loadOrderTypes();
		ArrayAdapter<NamedValue> adapter = new ArrayAdapter<NamedValue>(this,
				android.R.layout.simple_spinner_item, orderTypes);
		orderTypeSpinner = (Spinner) findViewById(R.id.add_order_spOrderType);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orderTypeSpinner.setOnItemSelectedListener(orderTypeListener);

		orderTypeSpinner.setAdapter(adapter);

		customerNoView = (TextView) findViewById(R.id.add_order_customerNo);
		shopNoView = (TextView) findViewById(R.id.add_order_shopNo);
		totalMoneyView = (TextView) findViewById(R.id.add_order_totalMoney);
		totalPvView = (TextView) findViewById(R.id.add_order_totalPv);
		orderList = (ListView) findViewById(R.id.add_order_listview);

		String cusNo=ZkbrApplication.getCustomerNo();
		customerNoView.setText(cusNo);
		submitButton = (Button) findViewById(R.id.add_order_btnAddOrder);
		payTypeGroup = (RadioGroup) findViewById(R.id.add_order_rgPayType);
		payTypeGroup.setOnCheckedChangeListener(payTypeListener);
		progressView = findViewById(R.id.progressLayout);
		backCartButton = (Button) findViewById(R.id.add_order_btnBackCart);

		// The totals are computed once from this snapshot of the cart.
		cartItems = cart.getItemsByOrderType("");
		computeTotals(cartItems);
		orderAdapter = new ProductListAdapter(this, cartItems);
		orderAdapter.setClickListener(detailClickListener);
		orderAdapter.setFocusChangeListener(focusListener);
		orderList.setAdapter(orderAdapter);
		String shopNumber = ZkbrApplication.getShopNo();
		// A shop number of "0" means none is cached, so it is fetched. handleShopInfo then fills
		// the view and caches ShopID and ShopNO only where they are still "0".
		if ("0".equalsIgnoreCase(shopNumber)) {
			new ShopInfoLoadTask(this).execute();
		} else {
			shopNoView.setText(shopNumber);
		}
		submitButton.setOnClickListener(submitOrderListener);
		backCartButton.setOnClickListener(backCartListener);
	}

	public void handleShopInfo(String result) {
		try {
			JSONObject shopObject = new JSONObject(result);
			String temString = shopObject.getString("ShopNO");
			shopNoView.setText(temString);
			if ("0".equalsIgnoreCase(ZkbrApplication.getShopId())) {
				ZkbrApplication.setShopId(shopObject.getString("ShopID"));
			}
			if ("0".equalsIgnoreCase(ZkbrApplication.getShopNo())) {
				ZkbrApplication.setShopNo(shopObject.getString("ShopNO"));
			}
		} catch (JSONException e) {
			Toast.makeText(this, "获取店铺信息失败！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Every path sets resultHandled, so the next onResume does not reopen ConfirmPayActivity. Only
	 * codeConfirmOk with result "ok" marks items paid and moves to the order list.
	 * codeConfirmCanceled changes nothing else, and any other result code finishes the activity.
	 * The requestCode argument is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (data == null) {
			resultHandled = true;
		} else {
			String payResult = null;
			if (resultCode == AppConstants.codeConfirmOk) {
				resultHandled = true;
				if (data.hasExtra("result")) {
					payResult = data.getExtras().getString("result");
					if ("ok".equalsIgnoreCase(payResult)) {
						for (CartItem cartItem : (List<CartItem>) cartItems) {
							cart.markPaid(cartItem.productId);
						}
						Intent i = new Intent(context, OrderAllListActivity.class);
						startActivity(i);
						finish();
					}
				} else {

				}
			} else if (resultCode == AppConstants.codeConfirmCanceled) {
				resultHandled = true;
				if (data.hasExtra("result")) {
					payResult = data.getExtras().getString("result");
					if ("ok".equalsIgnoreCase(payResult)) {

					} else {

					}
				} else {

				}
			} else {
				resultHandled = true;
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		// Once an order id exists, every resume not preceded by a delivered result starts
		// ConfirmPayActivity for it. For example, returning from the external payment app, which
		// was started without a result request, reaches this branch.
		if (orderId != null) {
			if (!resultHandled) {
				Intent intent;
				intent = new Intent(context, ConfirmPayActivity.class);
				intent.putExtra("orderid", orderId);
				startActivityForResult(intent, requestCode);
			}
		}
		resultHandled = false;
		super.onResume();
	}
}
