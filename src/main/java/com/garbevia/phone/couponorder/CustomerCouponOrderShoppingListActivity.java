/*
 * Lists the products that can be bought with one coupon, page by page, and adds chosen ones to a
 * cart kept by CartDao under order type "70". Each resume refreshes the cart count. When extras
 * are present, it also reads the coupon id and starts a load task with the "initData" action. The
 * request methods build the server calls, and parseProducts and parseCategories turn replies into
 * list rows and popup entries. Adding an item plays an animation that moves a copy of the row to
 * the checkout button.
 */
package com.garbevia.phone.couponorder;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.CartItem;
import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.cart.CartDao;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.toolkit.BitmapUtils;
import com.garbevia.phone.util.CouponStoreAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerCouponOrderShoppingListActivity extends BaseActivity {
	private ServerRequest serviceRequest = null;
	private ImageView motionImage;
	Bitmap flyBitmap;
	String searchKeyword = "";
	List productItems = null;
	TextView cartCountText = null;
	CartDao cartManager = null;
	ProgressBar footerProgress;

	private RelativeLayout cartLayout = null;
	private ImageButton checkoutButton = null;
	Animation shakeAnimation = null;
	private CouponStoreAdapter productAdapter;
	private ListView productList;
	private int cartCount = 0;
	/**
	 * Page number sent to the server. parseProducts clears the list only while it is 1 or less,
	 * and loadNextPage raises it.
	 */
	int pageIndex = 1;
	long categoryId = 0;
	/**
	 * Set true by onDataLoaded; nothing in this class sets it back to false.
	 */
	boolean dataLoaded = false;
	private LinearLayout footerView = null;

	TextView footerMessage;

	ViewGroup categoryBar;
	TextView categoryText;
	/**
	 * Left, top, width and height of the item view at the start of the last fly animation.
	 */
	int[] flyBounds = new int[4];
	private ArrayList categories = new ArrayList();
	PopupWindow categoryPopup = null;
	ListView categoryList;
	CustomerShoppingListLoadTask loadTask = null;
	boolean popupOpen;
	String requestAction = "initData";
	LoadingDialog loadingDialog;
	String orderType = "70";
	long couponId = 0;

	View.OnClickListener addToCartListener = new CustomerAddToCartListener(this);
	View.OnClickListener cartClickListener = new CustomerCartClickListener(this);

	/**
	 * The test reduces to imageUrl being non-empty. A base B, id 7 and serial 1 give
	 * B/ProductImage/7/S1.JPG. An empty base falls back to the DefaultImageUrl user setting.
	 */
	private String buildImageUrl(String productId, String imageUrl, String serialNo) {
		if (!imageUrl.equalsIgnoreCase("") || !"".equalsIgnoreCase("")) {
			String setImageUrl = null;
			setImageUrl = imageUrl + "/ProductImage/" + productId + "/S" + (serialNo) + ".JPG";
			return setImageUrl;

		} else {
			return ZkbrApplication.getUserInfo("DefaultImageUrl");
		}
	}

	/**
	 * The popup and its list are built once, on the first call, using the anchor's width at that
	 * time. Each call rebuilds the adapter from categories so fresh data shows. The popup drops 5
	 * px below the anchor. The keys name and id match those parseCategories writes.
	 */
	void showCategoryPopup(View anchor) {

		int width = anchor.getWidth();

		if (categoryPopup == null) {
			this.categoryPopup = new PopupWindow(this.context);
			this.categoryPopup.setWidth(width);
			this.categoryPopup.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.popup_category_bg));
			this.categoryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			ViewGroup layout = (ViewGroup) this.getLayoutInflater().inflate(
					R.layout.popup_dropdown, null);
			categoryList = (ListView) layout.findViewById(R.id.pop_list);
			this.categoryList.setItemsCanFocus(false);
			this.categoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			this.categoryList
					.setOnItemClickListener(new CustomerCategoryItemClickListener(
							this));
			this.categoryPopup.setContentView(layout);
			this.categoryPopup.setFocusable(true);
			this.categoryPopup.setTouchable(true);
			this.categoryPopup
					.setOnDismissListener(new CustomerCategoryDismissListener(
							this));
		}

		SimpleAdapter adapter = new SimpleAdapter(this, this.categories,
				R.layout.popup_dropdown_category, new String[] { "name", "id" },
				new int[] { R.id.item_name, R.id.item_id });
		this.categoryList.setAdapter(adapter);
		categoryPopup.showAsDropDown(anchor, 0, 5);
	}

	/**
	 * The listener is set before the animation starts so it receives the start and end callbacks.
	 */
	private void startFlyAnimation(View itemView, AnimationSet animationSet) {
		animationSet.setAnimationListener(new CustomerProductAnimationListener(
				this, itemView));
		itemView.setVisibility(View.VISIBLE);
		itemView.bringToFront();
		itemView.startAnimation(animationSet);
	}

	/**
	 * Copies the item view into a bitmap shown by motionImage, then moves, shrinks and fades it
	 * toward the checkout button over 650 ms. The move starts at the wrapper's window location and
	 * ends at x = cartLoc[0] / 0.36 + 30 and y = cartLoc[1] + 20. For example, a button at 360,
	 * 800 gives an end point of 1030, 820. The 0.36 is also the scale the image shrinks to.
	 */
	void flyToCart(View itemView) {
		flyBitmap = BitmapUtils.captureView(itemView);

		motionImage.setImageBitmap(flyBitmap);
		motionImage.setVisibility(View.VISIBLE);

		int[] startLoc = new int[2];
		View itemWrapper = (View) itemView.getParent();
		itemWrapper.getLocationInWindow(startLoc);
		motionImage.layout(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + itemView
				.getWidth(), itemView.getTop() + itemView.getHeight());
		flyBounds[0] = itemView.getLeft();
		flyBounds[1] = itemView.getTop();
		flyBounds[2] = itemView.getWidth();
		flyBounds[3] = itemView.getHeight();
		int[] cartLoc = new int[2];
		checkoutButton.getLocationInWindow(cartLoc);
		Animation flyAnim = new TranslateAnimation(
				Animation.ABSOLUTE,
				startLoc[0],
				Animation.ABSOLUTE,
				(cartLoc[0] / 0.36f) + 30.0f,
				Animation.ABSOLUTE,
				startLoc[1],
				Animation.ABSOLUTE, cartLoc[1] + 20.0f
		);
		flyAnim.setDuration(650);
		flyAnim.setInterpolator(new DecelerateInterpolator());

		// Scales both axes from 1 to 0.36 around the pixel point (1, 1).
		Animation scaleAnim = new ScaleAnimation(1.0F, 0.36f, 1.0F, 0.36f,
				1.0F, 1.0F);
		scaleAnim.setDuration(650);
		scaleAnim.setInterpolator(new DecelerateInterpolator());

		Animation alphaAnim = new AlphaAnimation(1.0F, 0.3f);
		alphaAnim.setDuration(650);
		alphaAnim.setInterpolator(new DecelerateInterpolator());

		// Passing false lets each child keep its own interpolator. Fill-after false restores the
		// image's look when the set ends.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(false);
		animationSet.addAnimation(flyAnim);
		animationSet.addAnimation(scaleAnim);
		animationSet.addAnimation(alphaAnim);
		startFlyAnimation(motionImage, animationSet);
	}

	AbsListView.OnScrollListener scrollListener = new CustomerShoppingListScrollListener(
			this);

	/**
	 * Reads the total quantity for order type "70" from CartDao and shows it on the cart counter.
	 */
	final void refreshCartCount() {
		cartCount = this.cartManager.getQuantityByOrderType(orderType);
		cartCountText.setText(String.valueOf(cartCount));
	}

	final void onDataLoaded() {

		footerProgress.setVisibility(LinearLayout.INVISIBLE);
		footerMessage.setText("数据加载完毕");
		this.dataLoaded = true;

	}

	/**
	 * Page 1 replaces the list and later pages append to it. A reply not ending in "}" counts as
	 * end of data through onDataLoaded. Each name joins ProductName and Spec with no separator.
	 * The adapter gets the list in every non-error case, so an empty first page also clears the
	 * screen.
	 */
	final void parseProducts(String jsonData) {
		if (pageIndex <= 1) {
			productItems.clear();
		}
		try {

			if (!jsonData.endsWith("}")) {
				this.onDataLoaded();
			} else {
				JSONObject jsonObj = new JSONObject(jsonData);
				JSONArray productListArray = jsonObj.getJSONArray("Result");
				for (int i = 0; i < productListArray.length(); i++) {
					JSONObject productObj = productListArray.getJSONObject(i);
					CartItem cartItem = new CartItem();
					cartItem.productId = (productObj.getString("ProductID"));
					cartItem.imageUrl = (buildImageUrl(cartItem.productId, productObj
							.getString("ImageUrl"), productObj
							.getString("SerialNo")));
					cartItem.name = (productObj.getString("ProductName") + productObj
							.getString("Spec"));
					cartItem.price = (productObj.getString("Price"));
					cartItem.pv = (productObj.getString("PV"));
					productItems.add(cartItem);
				}
			}
			productAdapter.setItems(productItems);
			productAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
		}
	}

	final String requestCategories() {
		Map parameters = new HashMap();
		parameters.put("servicename", "ProductService");
		parameters.put("action", "getcategory");
		parameters.put("orgID", ZkbrApplication.getOrgId());

		ServerRequest request = new ServerRequest();
		return request.postMap(parameters, "");
	}

	/**
	 * Requests one page of the coupon's products with no category filter. requestCategoryProducts
	 * sends the same call plus categoryID.
	 */
	final String requestProducts() {
		Map parameters = new HashMap();
		parameters.put("servicename", "ProductService");
		parameters.put("action", "getcouponproduct");
		parameters.put("orgID", ZkbrApplication.getOrgId());
		parameters.put("couponID", String.valueOf(couponId));
		parameters.put("pageIndex", String.valueOf(pageIndex));

		ServerRequest request = new ServerRequest();
		return request.postMap(parameters, "");
	}

	final String requestCategoryProducts() {
		Map parameters = new HashMap();
		parameters.put("servicename", "ProductService");
		parameters.put("action", "getcouponproduct");
		parameters.put("orgID", ZkbrApplication.getOrgId());
		parameters.put("categoryID", String.valueOf(categoryId));
		parameters.put("couponID", String.valueOf(couponId));
		parameters.put("pageIndex", String.valueOf(pageIndex));

		ServerRequest request = new ServerRequest();
		return request.postMap(parameters, "");
	}

	View.OnClickListener categoryBarClickListener = new CustomerCategoryToggleListener(
			this);

	AdapterView.OnItemClickListener itemClickListener = new CustomerShoppingListItemClickListener(
			this);

	/**
	 * pageIndex is raised before the task runs, so the request built from it asks for the
	 * following page.
	 */
	public void loadNextPage(String action) {
		pageIndex = pageIndex + 1;
		CustomerShoppingListLoadTask loadTask = new CustomerShoppingListLoadTask(
				this);
		loadTask.execute(action);
	}

	@Override
	protected void initViews() {
		this.setContentView(R.layout.coupon_shop_list_layout);
		loadingDialog = new LoadingDialog(this);

		this.categoryText = (TextView) this.findViewById(R.id.category_text);
		categoryText.setText("所有分类");
		this.categoryBar = (ViewGroup) this.findViewById(R.id.category_bar);
		this.categoryBar.setOnClickListener(categoryBarClickListener);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		cartManager = CartDao.getInstance(context);

		cartLayout = (RelativeLayout) findViewById(R.id.cart_layout);
		cartLayout.setOnClickListener(cartClickListener);

		motionImage = (ImageView) this.findViewById(R.id.ivMotion);

		cartCountText = (TextView) findViewById(R.id.tv_cart_number);
		checkoutButton = (ImageButton) findViewById(R.id.btnCheckout);
		checkoutButton.setOnClickListener(cartClickListener);

		// The footer is added before setAdapter, which ListView requires on older Android
		// versions.
		this.footerView = (LinearLayout) LayoutInflater.from(this.context)
				.inflate(R.layout.list_footer, null);
		this.footerProgress = (ProgressBar) footerView
				.findViewById(R.id.progress_bar);
		footerProgress.setVisibility(View.GONE);
		footerMessage = (TextView) footerView.findViewById(R.id.loading_msg);
		footerMessage.setText("下拉加载更多..");

		this.productList = (ListView) findViewById(R.id.listview_product);
		this.productList.addFooterView(this.footerView);
		this.productAdapter = new CouponStoreAdapter(context);
		this.productAdapter.setItemClickListener(addToCartListener);
		this.productList.setAdapter(productAdapter);

		this.productList.setOnItemClickListener(itemClickListener);
		this.productList.setOnScrollListener(scrollListener);
		// productItems is created here, so parseProducts must not run before initViews.
		this.productItems = new ArrayList();

		this.serviceRequest = new ServerRequest();
		// Shows the stored cart count as soon as the views exist, before any load.
		this.cartCount = this.cartManager.getQuantityByOrderType(orderType);
		this.cartCountText.setText(String.valueOf(cartCount));
	}

	/**
	 * Resets the label to the all-categories text and rebuilds categories from Result as maps with
	 * name and id. On a JSON error, rows parsed before it stay.
	 */
	public void parseCategories(String jsonData) {
		categories.clear();
		categoryText.setText("所有分类");
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			JSONArray categoryListArray = jsonObj.getJSONArray("Result");
			for (int i = 0; i < categoryListArray.length(); i++) {
				JSONObject categoryObj = categoryListArray.getJSONObject(i);
				Map data = new HashMap();
				data.put("name", categoryObj.getString("CategoryName"));
				data.put("id", categoryObj.getString("CategoryID"));
				categories.add(data);
			}
		} catch (JSONException e) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		// The cart count is refreshed on every resume, before the super call.
		refreshCartCount();

		boolean flag = FrameActivityGroup.getInstance()
				.getStringExtra("isFromHomePage").equals("1") ? true : false;
		super.onResume();

		Bundle bundle = this.getActivityExtras();
		if (bundle != null) {
			// getLong returns 0 when the extra is absent, so couponId then becomes 0. Every resume
			// with extras starts a new initData load.
			this.couponId = bundle.getLong("couponID");
			loadTask = new CustomerShoppingListLoadTask(this);
			loadTask.execute("initData");
		}

	}

}
