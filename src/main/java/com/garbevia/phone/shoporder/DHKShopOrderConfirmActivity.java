/*
 * Shows the final confirmation of an order for the cart items of one shop id and submits it. On
 * each resume, totals are reset, the cart is read from CartDao into a list of rows and running
 * totals, and then the totals and the shipping contact from the activity extras are displayed.
 * That order matters because showOrderInfo formats the totals loadGoods accumulates. submitOrder
 * posts the order service request with the second password and the JSON built by buildOrderJson
 * from the same cartItems and contact; the click listener for this is DHKConfirmClickListener.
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DHKShopOrderConfirmActivity extends BaseActivity
{
  private TextView dealerView;
  private TextView orderTypeView;
  private TextView amountPvView;
  private TextView amountView;
  private TextView typeView;
  private ListView goodsList;
  private SimpleAdapter goodsAdapter;
  EditText pwdInput;
  private Button submitButton;
  private List cartItems = new ArrayList();
  private List goodsMaps = new ArrayList();
  CartDao cartService = null;
  /**
   * Running sums that loadGoods adds to with +=; onResume zeroes them first so that repeated
   * resumes do not double count.
   */
  private double totalPrice = 0.0D;
  private double totalPv = 0.0D;
  LoadingDialog loadingHelper = null;
  /**
   * Order-type key passed to CartDao.getItemsByOrderType.
   */
  String shopId = "45";

  private CheckBox packageCheckBox;
  private TextView entityNoView;
  private TextView contactMemoView;
  private TextView contactMethodView;
  private TextView contactAddressView;
  private TextView contactZipView;
  private TextView contactMobileView;
  private TextView contactPhoneView;
  private TextView contactNameView;
  private ShippingAddress contact;
  View.OnClickListener submitListener = new DHKConfirmClickListener(this);

  /**
   * Sizes the list to show every row at once. Each row is built and measured with an unspecified
   * MeasureSpec of 0, and the heights plus one divider between each pair are summed. For example,
   * three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
   */
  private void setListViewHeight(ListView listView)
  {
    int totalHeight = 0;
    for (int i = 0; i < this.goodsAdapter.getCount(); i++) {
      View listItem = this.goodsAdapter.getView(i, null, listView);

      listItem.measure(0, 0);

      totalHeight += listItem.getMeasuredHeight();
    }

    ViewGroup.LayoutParams params = listView.getLayoutParams();
    params.height = (totalHeight + listView.getDividerHeight() * (this.goodsAdapter.getCount() - 1));
    listView.setLayoutParams(params);
  }

  private void loadGoods() {
    this.cartItems.clear();
    this.goodsMaps.clear();
    // Replaces the list with the DAO's result, so the clear above only affects the previous list
    // object.
    this.cartItems = this.cartService.getItemsByOrderType(this.shopId);
    if (this.cartItems.size() > 0) {
      for (Iterator iterator = this.cartItems.iterator(); iterator.hasNext(); ) { CartItem item = (CartItem)iterator.next();
        HashMap map = new HashMap();
        map.put("name", item.name);
        map.put("price", new StringBuilder("价格:").append(item.price).toString());
        map.put("credit", new StringBuilder("积分:").append(item.pv).toString());
        map.put("count", new StringBuilder("数量:").append(item.quantity).toString());
        this.goodsMaps.add(map);
        // Price and PV are stored as strings and parsed here; a non-numeric value throws
        // NumberFormatException. For example, price "12.50", pv "10" and quantity 2 add 25.0 and
        // 20.0.
        this.totalPrice += Double.parseDouble(item.price) * item.quantity;
        this.totalPv += Double.parseDouble(item.pv) * item.quantity;
      }
    }

    // The key array and view id array pair up by position: name, price, credit, count.
    this.goodsAdapter = new SimpleAdapter(this, this.goodsMaps, R.layout.shopping_confirm_item, new String[] { "name", "price", "credit", "count" }, new int[] { R.id.goods_name, R.id.goods_price, R.id.goods_credit, R.id.goods_count });

    this.goodsList.setAdapter(this.goodsAdapter);
    setListViewHeight(this.goodsList);
  }

  private void showOrderInfo()
  {
    this.entityNoView.setText("专卖店编号");
    this.orderTypeView.setText("调货款订单");
    this.dealerView.setText(ZkbrApplication.getMasterShopNo());
    // "#0.00" always prints two decimals and at least one integer digit; 0.5 becomes "0.50".
    this.amountView.setText(new DecimalFormat("#0.00").format(this.totalPrice));
    this.amountPvView.setText(new DecimalFormat("#0.00").format(this.totalPv));

    Bundle data = getActivityExtras();
    if (data != null) {
      this.contact = (ShippingAddress)data.getSerializable("contact");
      this.contactNameView.setText(this.contact.contactMan);
      this.contactPhoneView.setText(this.contact.phone);
      this.contactMobileView.setText(this.contact.mobile);
      this.contactZipView.setText(this.contact.zipCode);
      // Region and address are joined with no separator.
      this.contactAddressView.setText(new StringBuilder().append(this.contact.region).append(this.contact.address).toString());
      this.contactMethodView.setText(this.contact.distributionTypeName);
      this.contactMemoView.setText(this.contact.memo);
    }
  }

  final String submitOrder() {
    HashMap postDataValues = new HashMap();
    postDataValues.put("servicename", "OrderService");
    postDataValues.put("action", "adjustloanshopaddorder");
    postDataValues.put("currentCustomerID", ZkbrApplication.getCustomerId());
    postDataValues.put("orgID", ZkbrApplication.getOrgId());
    // The password is lowercased before FileSeedStore.md5, so input differing only in case gives
    // the same value.
    postDataValues.put("pwd2", FileSeedStore.md5(this.pwdInput.getText().toString().toLowerCase()));
    // orderEntity is null when the cart is empty or building the JSON failed.
    postDataValues.put("orderEntity", buildOrderJson());

    ServerRequest sr = new ServerRequest();
    return sr.postMap(postDataValues, "");
  }

  /**
   * Produces {"Order":{...},"OrderDetails":[...]}, with one detail per cart item holding
   * ProductID, Price, PV and QTY. Any exception, including one from an unset contact, is caught
   * and yields null.
   */
  private String buildOrderJson() {
    try {
      if (this.cartItems.size() <= 0) {
        return null;
      }

      JSONObject root = new JSONObject();
      JSONObject orderJson = new JSONObject();
      orderJson.put("DistributionType", this.contact.distributionType);
      orderJson.put("ProvinceID", this.contact.provinceId);
      orderJson.put("LocationID", this.contact.locationId);
      orderJson.put("ReceiveAddress", this.contact.address);
      orderJson.put("ReceiveMan", this.contact.contactMan);
      orderJson.put("Mobile", this.contact.mobile);
      orderJson.put("ZipCode", this.contact.zipCode);
      orderJson.put("Memo", this.contact.memo);
      orderJson.put("Phone", this.contact.phone);
      // The package checkbox is sent as 1 or 0.
      orderJson.put("IsPackageChecked", this.packageCheckBox.isChecked() ? 1 : 0);

      JSONArray orderDetailsJson = new JSONArray();
      for (Iterator iterator = this.cartItems.iterator(); iterator.hasNext(); ) { CartItem item = (CartItem)iterator.next();
        JSONObject orderdetailJson = new JSONObject();
        orderdetailJson.put("ProductID", item.productId);
        // Price and PV are sent as the original strings from the cart item, not the parsed
        // doubles.
        orderdetailJson.put("Price", item.price);
        orderdetailJson.put("PV", item.pv);
        orderdetailJson.put("QTY", item.quantity);
        orderDetailsJson.put(orderdetailJson);
      }

      root.put("Order", orderJson);
      root.put("OrderDetails", orderDetailsJson);
      return root.toString();
    } catch (Exception e) {
    }return null;
  }

  @Override
  protected void initViews()
  {
    setContentView(R.layout.shopping_confirm_layout);
    this.cartService = CartDao.getInstance(this.context);
    this.loadingHelper = new LoadingDialog(this);
    this.dealerView = ((TextView)findViewById(R.id.tvDealer));
    this.typeView = ((TextView)findViewById(R.id.tvType));
    this.amountView = ((TextView)findViewById(R.id.tvAmount));
    this.amountPvView = ((TextView)findViewById(R.id.tvAmountPV));
    this.goodsList = ((ListView)findViewById(R.id.list_goods));
    this.submitButton = ((Button)findViewById(R.id.shopping_confirm_layout_submit));
    this.contactNameView = ((TextView)findViewById(R.id.contact_name));
    this.contactPhoneView = ((TextView)findViewById(R.id.contact_phone));
    this.contactMobileView = ((TextView)findViewById(R.id.contact_mobile));
    this.contactZipView = ((TextView)findViewById(R.id.contact_zip));
    this.contactAddressView = ((TextView)findViewById(R.id.contact_address));
    this.contactMethodView = ((TextView)findViewById(R.id.contact_method));
    this.contactMemoView = ((TextView)findViewById(R.id.contact_memo));
    this.entityNoView = ((TextView)findViewById(R.id.shopping_confirm_entityNO));
    this.packageCheckBox = ((CheckBox)findViewById(R.id.cbPackage));
    this.pwdInput = ((EditText)findViewById(R.id.shopping_confirm_Edit_pwd2));
    this.orderTypeView = ((TextView)findViewById(R.id.tvType));
    // This list is replaced with a fresh one, which loadGoods then clears and fills again.
    this.goodsMaps = new ArrayList();

    this.submitButton.setOnClickListener(this.submitListener);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Totals are reset before loadGoods accumulates them, and showOrderInfo must run after
    // loadGoods to display the finished sums.
    this.totalPrice = 0.0D;
    this.totalPv = 0.0D;
    loadGoods();
    showOrderInfo();
  }
}
