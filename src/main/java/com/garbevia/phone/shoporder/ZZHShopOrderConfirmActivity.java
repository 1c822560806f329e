/*
 * Shows the order confirmation screen for cart items of order type "40". On each resume the totals
 * are reset, the items are read from CartDao into a list adapter while price and PV totals are
 * summed, and the header then shows the formatted totals, the master shop number and the
 * ShippingAddress passed in the "contact" extra. submitOrder builds a JSON order from the same
 * cart items and contact plus the second password and posts it with ServerRequest. The submit
 * button is wired to a ZZHOrderConfirmSubmitListener created with this activity.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订货单确认
 */
public class ZZHShopOrderConfirmActivity extends BaseActivity {
  private ListView goodsList;
  private TextView dealerText;
  private TextView typeText;
  private TextView amountText;
  private TextView amountPvText;
  private TextView entityNoText;
  private TextView orderTypeText;
  private TextView contactNameText;
  private TextView contactPhoneText;
  private TextView contactMobileText;
  private TextView contactZipText;
  private TextView contactAddressText;
  private TextView contactMethodText;
  private TextView contactMemoText;
  private Button submitButton;
  /**
   * Row maps for the SimpleAdapter, one per cart item, keyed by name, price, credit and count.
   */
  private List goodsData = new ArrayList();
  private ShippingAddress contact;
  private CheckBox packageCheckBox;
  private List cartItems = new ArrayList();
  CartDao cartDao = null;
  /**
   * Running totals of price times quantity and PV times quantity; loadCartItems only adds to them,
   * so onResume zeroes them first.
   */
  private double totalAmount = 0d;
  private double totalPv = 0d;
  EditText pwd2Input;
  private SimpleAdapter goodsAdapter;
  LoadingDialog loadingHelper = null;
  String orderType = "40";

  /**
   * 将ListView的显示高度设置为根据内容自动高度
   * 
   * @param listView
   */
  private void setListViewHeightToContent(ListView listView) {
    // 初始化每个item高度
    int totalHeight = 0;
    // Each row is built through the adapter and measured with unspecified size (measure(0, 0)), so
    // the height is what the row needs for its content.
    for (int i = 0; i < goodsAdapter.getCount(); i++) {
      // goodsAdapter.getCount()返回数据项的数目
      View listItem = goodsAdapter.getView(i, null, listView);
      listItem.measure(0, 0); // 计算子项View 的宽高
      totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
    }

    ViewGroup.LayoutParams params = listView.getLayoutParams();
    // Adds one divider between each pair of rows; for example, three 50 px rows with 2 px dividers
    // give 150 + 2 * 2 = 154 px.
    params.height = totalHeight
        + (listView.getDividerHeight() * (goodsAdapter.getCount() - 1));
    listView.setLayoutParams(params);
  }

  private void loadCartItems() {
    cartItems.clear();
    goodsData.clear();
    cartItems = cartDao.getItemsByOrderType(orderType);
    if (cartItems.size() > 0) {
      for (Iterator iter = cartItems.iterator(); iter.hasNext();) {
        CartItem item = (CartItem) iter.next();
        Map map = new HashMap();
        map.put("name", item.name);
        map.put("price", "价格:" + item.price);
        map.put("credit", "积分:" + item.pv);
        map.put("count", "数量:" + item.quantity);

        goodsData.add(map);
        // Price and PV are stored as strings and parsed here, so a non-numeric value throws
        // NumberFormatException; for example, price "12.5" with quantity 2 adds 25.0 to
        // totalAmount.
        this.totalAmount += Double.parseDouble(item.price) * item.quantity;
        this.totalPv += Double.parseDouble(item.pv) * item.quantity;
      }
    }
    goodsAdapter = new SimpleAdapter(this, goodsData,
        R.layout.shopping_confirm_item,
        new String[] { "name", "price", "credit", "count" }, new int[] {
            R.id.goods_name, R.id.goods_price, R.id.goods_credit,
            R.id.goods_count });
    // 设置Adapter
    goodsList.setAdapter(goodsAdapter);
    this.setListViewHeightToContent(goodsList);
  }

  private void bindOrderHeader() {
    entityNoText.setText("专卖店编号");
    orderTypeText.setText("周转货订货单");
    dealerText.setText(ZkbrApplication.getMasterShopNo());

    // "#0.00" always keeps two decimals and at least one integer digit, so 25.0 becomes "25.00"
    // and 0.5 becomes "0.50".
    DecimalFormat df = new DecimalFormat("#0.00");
    amountText.setText(df.format(totalAmount));
    amountPvText.setText(df.format(totalPv));

    Bundle info = this.getActivityExtras();
    // contact is only filled when extras exist, and buildOrderJson reads its fields.
    if (info != null) {
      contact = (ShippingAddress) info.getSerializable("contact");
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
   * 提交订单并返回服务端结果
   * @return
   */
  final String submitOrder(){
    HashMap params = new HashMap();
    params.put("servicename", "OrderService");
    params.put("action", "turnovershopaddorder");
    params.put("currentCustomerID", ZkbrApplication.getCustomerId());
    params.put("orgID", ZkbrApplication.getOrgId());
    // The second password is lowercased before being passed through FileSeedStore.md5, so the case
    // it was typed in makes no difference.
    String pwd = pwd2Input.getText().toString().toLowerCase();
    params.put("pwd2", FileSeedStore.md5(pwd));
    params.put("orderEntity", this.buildOrderJson());
    
    ServerRequest request = new ServerRequest();

    // The map names the service and action plus the customer, org, password and order JSON; the
    // string that postMap returns is passed back unchanged.
    return request.postMap(params, "");
  }

  private String buildOrderJson() {
    String data = null;
    try {
      // With no cart items, or if any JSON step throws, the method returns null instead of an
      // order string.
      if (cartItems.size() > 0) {
        JSONObject order = new JSONObject();
        JSONObject records = new JSONObject();
        records.put("DistributionType", contact.distributionType);
        records.put("ProvinceID", contact.provinceId);
        records.put("LocationID", contact.locationId);
        records.put("ReceiveAddress", contact.address);
        records.put("ReceiveMan", contact.contactMan);
        records.put("Mobile", contact.mobile);
        records.put("ZipCode", contact.zipCode);
        records.put("Memo", contact.memo);
        records.put("Phone", contact.phone);
        // The package checkbox is sent as 1 or 0 rather than as a boolean.
        records.put("IsPackageChecked", packageCheckBox.isChecked() ? 1 : 0);

        JSONArray array = new JSONArray();
        for (Iterator iter = cartItems.iterator(); iter.hasNext();) {
          CartItem item = (CartItem) iter.next();
          JSONObject json = new JSONObject();
          json.put("ProductID", item.productId);
          json.put("Price", item.price);
          json.put("PV", item.pv);
          json.put("QTY", item.quantity);
          array.put(json);
        }
        // Result shape: {"Order": {delivery and contact fields}, "OrderDetails": [one object per
        // cart item with ProductID, Price, PV, QTY]}.
        order.put("Order", records);
        order.put("OrderDetails", array);
        data = order.toString();
      }
    } catch (Exception e) {
      // 忽略
    }
    return data;
  }

  /**
   * Created as a field initializer, so it already exists when initViews attaches it to the submit
   * button.
   */
  View.OnClickListener submitListener = new ZZHOrderConfirmSubmitListener(this);

  /*
   * (non-Javadoc)
   * 
   * @see com.garbevia.phone.BaseActivity#initViews()
   */
  @Override
  protected void initViews() {
    this.setContentView(R.layout.shopping_confirm_layout);
    cartDao = CartDao.getInstance(context);
    loadingHelper = new LoadingDialog(this);
    dealerText = (TextView) this.findViewById(R.id.tvDealer);
    typeText = (TextView) this.findViewById(R.id.tvType);
    amountText = (TextView) this.findViewById(R.id.tvAmount);
    amountPvText = (TextView) this.findViewById(R.id.tvAmountPV);
    goodsList = (ListView) this.findViewById(R.id.list_goods);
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
    packageCheckBox = (CheckBox) this.findViewById(R.id.cbPackage);
    pwd2Input = (EditText) this
        .findViewById(R.id.shopping_confirm_Edit_pwd2);
    // typeText and orderTypeText both look up R.id.tvType, so the order type label set in
    // bindOrderHeader appears in that view.
    orderTypeText = (TextView) this
        .findViewById(R.id.tvType);
    goodsData = new ArrayList();
    submitButton.setOnClickListener(submitListener);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Totals are reset before loadCartItems sums them, and bindOrderHeader runs afterwards so it
    // formats the fresh totals.
    totalAmount = 0;
    totalPv = 0;
    this.loadCartItems();
    this.bindOrderHeader();
  }
 
}
