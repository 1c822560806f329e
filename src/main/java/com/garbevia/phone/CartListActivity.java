/*
 * Shows the cart for one order type and keeps its total. The order type and related values come
 * from the activity extras in initViews and again on every onResume, followed by refreshCart.
 * refreshCart reloads the items from CartDao, hands them to the CartAdapter and recomputes the
 * total. The total, the item lists and the amount view are static, so updateTotal writes to the
 * view of the instance that last ran initViews. requestProductsRule and requestTotalMoneyRule
 * build server requests from the loaded items and from that stored total.
 */
package com.garbevia.phone;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevia.model.CartItem;
import com.garbevia.phone.adapter.CartAdapter;
import com.garbevia.phone.cart.CartDao;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.component.MessageDialog;
import com.garbevia.phone.util.ImageLoader;
import com.garbevia.phone.util.ServerRequest;
import com.garbevia.phone.widget.ValueListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车Activity
 *
 */

public class CartListActivity extends BaseActivity {
	Context activityContext;
	TextView titleText;

	ListView listView;
	CartAdapter cartAdapter;
	ArrayList pendingItems;

	/**
	 * 图片处理helper
	 */
	private ImageLoader imageLoader;

	/**Loading图示*/
	private FrameLayout progressLayout = null;

	/*结算按钮*/
	private Button payButton=null;
	/**
	 * 购物车信息管理类
	 */
	CartDao cartManager=null;
	/**
	 * 确认删除购物车Dialog
	 */
	MessageDialog confirmDialog=null;

	String remark = "";

	/**返回按钮*/
	private Button backButton=null;
	
	/**store total amount of cart items*/
	static double totalAmount;

	/**显示总金额*/
	private static TextView amountText=null;
	float listHeight=130f;
	
	/**购物车数据*/
	static List cartItems = null;
	
	/**
	 * Created here, but not otherwise read in the code shown.
	 */
	static List selectedItems = null;
	
	private static List tempItems = null;
	
	/**订单类型*/
	String orderType = null;
	/**
	 * Keeps "0" only until a bundle is read, because getString then replaces it, with null if the
	 * key is absent.
	 */
	String saleFormType = "0";
	
	String fromType = "";
	
	/**Loading dialog*/
	LoadingDialog loadingDialog = null;
	
	/**
	 * Zero means no coupon. onResume replaces it only with a positive value from the extras.
	 */
	long couponId = 0;

	/**
	 * The listener objects below are created before initViews and are attached to views there.
	 */
	View.OnClickListener confirmClickListener=new CartItemFilterClickListener(this);

	/**
	 * 点击去结算按钮响应事件
	 */
	View.OnClickListener payClickListener=new CartCheckoutClickListener(this);

	/**
	 * 回到商铺列表页面
	 */
	View.OnClickListener backClickListener=new CartOrderNavigationListener(this);

	/**
	 * 修改商品数量的监听器
	 */
	ValueListener quantityListener=new CartQuantityChangeListener(this);

	/**
	 * 长按事件
	 */
	AdapterView.OnItemLongClickListener itemLongClickListener=new CartItemLongClickListener(this);

	/**
	 * 按钮事件，删除item
	 */
	View.OnClickListener removeClickListener=new CartItemTagClickListener(this);

	/**
	 * 计算并显示购物车总金额
	 */
	static void updateTotal(List cartItem){
		// Sums price times quantity, with price converted through Double.valueOf. For example,
		// 12.50 × 2 plus 3.00 × 1 gives 28.0, shown as "28.00" in red. amountText must already
		// have been set by initViews.
		DecimalFormat df=new DecimalFormat("0.00");
		double amount=0;
		CartItem temp;
		for(Object item: cartItem){
			temp = (CartItem)item;
			amount+=Double.valueOf(temp.price)*temp.quantity;
		}
		totalAmount=amount;
		amountText.setText(df.format(amount));
		amountText.setTextColor(Color.RED);
	}
	
	/**
	 * 移除选中的购物车商品
	 */
	final void saveRemark(){
		// Removes the cart entry identified by remark within the current order type, then reloads
		// so the list and the total match the store.
		cartManager.removeItem(remark, orderType);
		refreshCart();
	}

	/**
	 * 从购物车页面返回商铺列表页面
	 */
	private void goBackToShopList(){
		// The flag is set before navigating so that the target screen can read it when it opens.
		FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
		FrameActivityGroup.getInstance().navigateTo(ShoppingListActivity.class);
	}
	
	/**
	 * 构造购物车数据json字符串
	 * @return json字符串
	 * */
	private String buildOrderDetailsJson(){
		// Produces {"OrderDetails":[{"ProductID","Price","PV","QTY"},…]}. Any exception is
		// swallowed, and whatever was built up to that point is returned, which can be "{}".
		JSONObject obj=new JSONObject();
		try {
			JSONArray array=new JSONArray();
			for(Object cartItem:cartItems){
				CartItem item=(CartItem)cartItem;
				JSONObject temp=new JSONObject();
				temp.put("ProductID", item.productId);
				temp.put("Price", item.price);
				temp.put("PV", item.pv);
				temp.put("QTY", item.quantity);
				array.put(temp);
			}
			obj.put("OrderDetails", array);
		} catch (Exception e) {
		}
		return obj.toString();
	}
	
	/**
	 * 根据订单产品信息获取相关规则
	 */
	final String requestProductsRule(){
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("servicename", "OrderService");
		params.put("action", "getproductsrule");
		// The key "orderDetialStr" is sent as written.
		params.put("orderDetialStr", buildOrderDetailsJson());
		params.put("orderType", String.valueOf(orderType));
		return new ServerRequest().postMap(params,"");
	}
	
	/**
	 * 根据订单金额以及其它参数获取有效规则列表
	 */
	final String requestTotalMoneyRule(){
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("servicename", "OrderService");
		params.put("action", "gettoalmoneyrule");
		// Sends the total left by the last updateTotal, in Java double form, for example "28.0".
		params.put("TotalMoney", String.valueOf(totalAmount));
		params.put("OrderType", String.valueOf(orderType));
		params.put("FromType", fromType);
		return new ServerRequest().postMap(params,"");
	}
	
	@Override
	protected void initViews() {
		activityContext=this;
		this.setContentView(R.layout.cart_list_layout);
		loadingDialog = new LoadingDialog(this);

		titleText = (TextView)super.findViewById(R.id.title_text);
		titleText.setText("购物车");

		// This dialog is replaced further down, and only that second instance gets its buttons.
		confirmDialog = new MessageDialog(CartListActivity.this,"提示","确认要移除吗？");
		
		imageLoader=new ImageLoader();
		
		this.cartManager=CartDao.getInstance(context);
		amountText=(TextView)this.findViewById(R.id.tvAmount);

		backButton=(Button)this.findViewById(R.id.btn_backShopList);
		
		progressLayout = (FrameLayout)findViewById(R.id.progressLayout);
		progressLayout.setVisibility(View.INVISIBLE);
		
		payButton = (Button)this.findViewById(R.id.btnComfirmPay);
		payButton.setOnClickListener(payClickListener);
		
		listView = (ListView)findViewById(R.id.list_cart);
		
		listView.setOnItemLongClickListener(itemLongClickListener);
		cartAdapter = new CartAdapter(context);
		cartAdapter.setNumChangeListener(quantityListener);
		cartAdapter.setDeleteListener(removeClickListener);
		listView.setAdapter(cartAdapter);
		
		// These lists must exist before refreshCart runs at the end of this method.
		pendingItems = new ArrayList();
		cartItems = new ArrayList();
		selectedItems = new ArrayList();
		tempItems = new ArrayList();
		
		confirmDialog = new MessageDialog(CartListActivity.this,"提示","确认要移除吗？");
		confirmDialog.setNegativeButton(new CartRefreshClickListener(this));
		confirmDialog.setPositiveButton(new CartClearClickListener(this));
		
		backButton.setOnClickListener(backClickListener);
		
		//读取传递过来的订单类型等参数
		Bundle bundle = super.getActivityExtras();
		// Read before refreshCart so that the first load is already filtered by the passed order
		// type.
		if(bundle != null){
			orderType = bundle.getString("orderType");
			saleFormType = bundle.getString("saleformtype");
			fromType = bundle.getString("FromType");
		}
		refreshCart();

	}
	
	/**
	 * 刷新购物车
	 */
	public void refreshCart(){
		// After clear() the size is always 0, so the list is then replaced by a new one from
		// CartDao, and the adapter is given that new object.
		cartItems.clear();
		if(cartItems.size() == 0) {
			cartItems=this.cartManager.getItemsByOrderType(orderType);	
		}
		cartAdapter.setItems(cartItems);
		cartAdapter.notifyDataSetChanged();
		updateTotal(cartItems);
	}
	
	/**捕获返回动作*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event goes to the shop list and is consumed. Repeats from a held
		// key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBackToShopList();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bundle bundle = super.getActivityExtras();
		if(bundle != null){
			orderType = bundle.getString("orderType");
			fromType = bundle.getString("FromType");
			saleFormType = bundle.getString("saleformtype");
			// getLong returns 0 for a missing key, so a zero or missing coupon keeps the earlier
			// couponId.
			if(bundle.getLong("couponID") > 0 ){
				couponId = bundle.getLong("couponID");
			}
			refreshCart();
		}else{
			// Without extras, the cart is not refreshed and the frame group is shown instead.
			frameGroup.navigateTo(FrameActivityGroup.class);
		}
	}

}
