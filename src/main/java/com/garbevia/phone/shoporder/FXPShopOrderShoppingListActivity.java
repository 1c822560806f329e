/*
 * Lists products for order type "30" page by page, lets the user filter by tab and category, and
 * keeps a cart counter in sync with CartDao. initViews wires the category bar, cart icon, checkout
 * button, paged product list and three-way tab. onResume and onImageSelected start a
 * ShopOrderLoadTask with an action name. The request methods build ProductService calls from the
 * shared state pageIndex, recommendFlag, categoryId and isFocusMode. parseProducts and
 * parseCategories turn raw responses into products and category maps for the list and the popup.
 * flyToCart moves a snapshot of a product image toward the checkout button.
 */
package com.garbevia.phone.shoporder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.cart.CartDao;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.component.ProductImageTab;
import com.garbevia.phone.component.ProductImageTabListener;
import com.garbevia.phone.toolkit.BitmapUtils;
import com.garbevia.phone.util.ServerRequest;
import com.garbevia.phone.util.StoreAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FXPShopOrderShoppingListActivity extends BaseActivity implements
		ProductImageTabListener {

	/**
	 * Renders products; it is handed the whole products list on each parseProducts call.
	 */
	private StoreAdapter productAdapter;
	private ListView productListView;

	TextView categoryText;
	ViewGroup categoryBar;

	private ServerRequest requestSender = null;
	String searchKeyword = "";

	/**
	 * Product rows as CartItem objects; created in initViews, cleared on the first page and
	 * appended to on later pages.
	 */
	List products = null;

	TextView cartCountText = null; // 购物车商品数量TextView
	CartDao cartManager = null;
	
	private RelativeLayout cartLayout = null; // 购物车图标layout
	private ImageButton checkoutButton = null; // 结算按钮
	private ImageView motionImage; // 动画图标
	Animation shakeAnimation = null;
	/**
	 * Quantity for this order type as reported by CartDao, shown in cartCountText.
	 */
	private int cartCount = 0;

	/**
	 * Page number sent with product requests; reset to 1 on a tab change and incremented by
	 * loadNextPage before each further load.
	 */
	int pageIndex = 1;
	/**
	 * Category sent by requestCategoryProducts; starts at 0.
	 */
	long categoryId = 0;

	private int recommendFlag = 0; // 推荐分类，0为所有产品，1为推荐产品，2为关注产品

	/**
	 * When true, requestCategoryProducts asks for followed products in the category;
	 * onImageSelected sets it for tab positions above 1.
	 */
	boolean isFocusMode = false;
	/**
	 * Set by showLoadComplete when a page response is not JSON; cleared by onImageSelected.
	 */
	boolean isLoadComplete = false;

	private LinearLayout footerView = null;
	ProgressBar progressBar = null;
	TextView loadingMsg = null;

	/**
	 * Left, top, width and height of the image last passed to flyToCart, relative to its parent.
	 */
	int[] motionRect = new int[4];
	/**
	 * Category maps with keys name and id, filled by parseCategories and listed in the popup.
	 */
	private ArrayList categories = new ArrayList();

	PopupWindow categoryPopup = null;

	LoadingDialog loadingDialog = null;

	boolean popupOpen;
	ShopOrderLoadTask loadTask = null;
	/**
	 * Action name handed to ShopOrderLoadTask; onImageSelected sets it according to the tab.
	 */
	String currentAction = "initData";
	String orderType = "30";

	private String buildImageUrl(String productId, String serverUrl,
			String imageId) {
		String pictureUrl = "";

		// Falls back to the user-info DefaultImageUrl only when the server URL is empty; otherwise
		// product P1 with serial 3 gives serverUrl + "/ProductImage/P1/S3.JPG".
		if (serverUrl.equalsIgnoreCase("") && serverUrl.equalsIgnoreCase("")) {
			pictureUrl = ZkbrApplication.getUserInfo("DefaultImageUrl");
		} else {
			pictureUrl = serverUrl + "/ProductImage/" + productId + "/S"
					+ imageId + ".JPG";
		}
		return pictureUrl;
	}

	View.OnClickListener productClickListener = new FXPAddToCartClickListener(this);

	View.OnClickListener cartClickListener = new FXPCartClickListener(this);

	AbsListView.OnScrollListener scrollListener = new FXPShoppingListScrollListener(this);

	AdapterView.OnItemClickListener itemClickListener = new ShoppingListNoopItemClickListener(
			this);

	ListView popupListView;

	View.OnClickListener categoryBarClickListener = new ShoppingListToggleClickListener(
			this);

	void showCategoryPopup(View anchorView) {
		final int popWidth = anchorView.getWidth();

		// The popup is built once and reused, so its width comes from the anchor's width on the
		// first call only; later calls just rebind the adapter.
		if (categoryPopup == null) {
			categoryPopup = new PopupWindow(context);
			categoryPopup.setWidth(popWidth);
			Drawable dw = getResources().getDrawable(
					R.drawable.popup_category_bg);
			categoryPopup.setBackgroundDrawable(dw);
			categoryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(
					R.layout.popup_dropdown, null);
			popupListView = (ListView) layout.findViewById(R.id.pop_list);
			// Single-choice mode with non-focusable children, so taps reach the list's item click
			// listener.
			popupListView.setItemsCanFocus(false);
			popupListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			popupListView
					.setOnItemClickListener(new ShoppingListCategoryItemClickListener(
							this));

			categoryPopup.setContentView(layout);
			categoryPopup.setFocusable(true);
			categoryPopup.setTouchable(true);
			categoryPopup
					.setOnDismissListener(new FXPPopupDismissListener(this));

		}

		// A fresh adapter on every show makes categories parsed since the last show appear.
		SimpleAdapter adapter = new SimpleAdapter(this, categories,
				R.layout.popup_dropdown_category, new String[] { "name", "id" },
				new int[] { R.id.item_name, R.id.item_id });
		popupListView.setAdapter(adapter);

		// Opens 5 px below the anchor, aligned to its left edge.
		categoryPopup.showAsDropDown(anchorView, 0, 5);
	}

	/*** 添加商品购物动画 ******/
	Bitmap snapshot;

	private void animateToCart(View motionImageView, AnimationSet animationSet) {
		// 动画事件监听
		animationSet.setAnimationListener(new CartAnimationListener(this,
				motionImageView));
		// Made visible and raised above its siblings so the animation draws over the product list;
		// CartAnimationListener is given this view for the animation's events.
		motionImageView.setVisibility(View.VISIBLE);
		motionImageView.bringToFront();
		motionImageView.startAnimation(animationSet);
	}

	void flyToCart(View image) {
		// The image is captured as a bitmap so the moving copy looks like the tapped product while
		// the real view stays in place.
		snapshot = BitmapUtils.captureView(image); // 缓存当前商品图片
		motionImage.setImageBitmap(snapshot);
		motionImage.setVisibility(View.VISIBLE);

		int[] point1 = new int[2];
		// The animation starts at the window position of the image's parent row, while the motion
		// view is laid out at the image's left and top within that parent.
		View productView = (View) image.getParent();

		productView.getLocationInWindow(point1);
		motionImage.layout(image.getLeft(), image.getTop(), image.getLeft() + image.getWidth(),
				image.getTop() + image.getHeight());

		this.motionRect[0] = image.getLeft();
		this.motionRect[1] = image.getTop();
		this.motionRect[2] = image.getWidth();
		this.motionRect[3] = image.getHeight();

		int[] cartLoc = new int[2];
		// The animation ends near the checkout button's window location.
		checkoutButton.getLocationInWindow(cartLoc);

		/** translateAnimation */
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, point1[0], Animation.ABSOLUTE, cartLoc[0]
						/ 0.36f + 30, Animation.ABSOLUTE, point1[1],
				Animation.ABSOLUTE, cartLoc[1] + 20);
		// The end x is the cart x divided by 0.36, the scale the set shrinks to, plus 30; e.g. a
		// button at x 300 gives 300/0.36+30 ≈ 863.3, and the end y is the cart y plus 20. All
		// three animations share 650 ms and a decelerating curve, so they finish together.
		translateAnimation.setDuration(650);
		translateAnimation.setInterpolator(new DecelerateInterpolator());

		/** scaleAnimation*/
		ScaleAnimation scale = new ScaleAnimation(1f, 0.36f, 1f, 0.36f,
				1f, 1f);
		// Shrinks to 36% in both directions around the absolute pivot (1,1), close to the view's
		// top-left corner.
		scale.setDuration(650);
		scale.setInterpolator(new DecelerateInterpolator());

		/**alphaAnimation*/
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);
		// Fades from full opacity to 30% over the same 650 ms.
		alphaAnimation.setDuration(650);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());

		/**animationSet*/
		AnimationSet animationSet = new AnimationSet(false);
		// AnimationSet(false) keeps each child's own interpolator; with fillAfter false the view
		// is drawn at its start state again once the set ends.
		animationSet.setFillAfter(false);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(scale);
		animationSet.addAnimation(alphaAnimation);

		this.animateToCart(motionImage, animationSet);
	}

	final void refreshCartCount() {

		// Read from CartDao rather than counted locally, so changes made while this screen was
		// away are included.
		cartCount = cartManager.getQuantityByOrderType(orderType);

		cartCountText.setText(String.valueOf(cartCount));
	}

	final void showLoadComplete() {
		// Hides the footer spinner and changes its text; isLoadComplete records that the end of
		// the data was reached.
		this.progressBar.setVisibility(View.INVISIBLE);
		this.loadingMsg.setText("\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5");
		this.isLoadComplete = true;
	}

	final void parseProducts(String result) {
		// The first page replaces the list; later pages append to it.
		if (pageIndex <= 1) {
			products.clear();
		}
		try {
			// A response that does not end in "}" is treated as the end of the data and is not
			// parsed.
			if (result.endsWith("}")) {
				JSONArray jproducts = (new JSONObject(result))
						.getJSONArray("Result");
				for (int i = 0; i < jproducts.length(); i++) {
					JSONObject jproduct = jproducts.getJSONObject(i);

					com.garbevia.model.CartItem product = new com.garbevia.model.CartItem();
					product.productId = jproduct.getString("ProductID");
					product.imageUrl = this.buildImageUrl(product.productId,
							jproduct.getString("ImageUrl"),
							jproduct.getString("SerialNo"));
					// Spec is appended to the name with no separator.
					product.name = jproduct.getString("ProductName")
							+ jproduct.getString("Spec");
					product.price = jproduct.getString("Price");
					product.pv = jproduct.getString("PV");
					products.add(product);
				}
			} else {
				this.showLoadComplete();
			}

			// Runs in both branches, so a cleared first page is shown even when no JSON came back.
			this.productAdapter.setItems(products);
			productAdapter.notifyDataSetChanged();

		} catch (JSONException ex) {
			Toast.makeText(this, "\u7f51\u7edc\u5f02\u5e38",
					Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Returns the raw response; parseCategories reads this format. Not called within this class.
	 */
	final String requestCategories() {
		HashMap params = new HashMap();

		params.put("servicename", "ProductService");
		params.put("action", "getcategory");
		params.put("orgID", ZkbrApplication.getOrgId());

		ServerRequest sr = new ServerRequest();
		String substring = sr.postMap(params, "");

		return substring;
	}

	/* 获取所有商品 */
	final String requestAllProducts() {
		HashMap params = new HashMap();

		params.put("servicename", "ProductService");
		params.put("action", "getproductall");
		params.put("orgID", ZkbrApplication.getOrgId());
		// recommendFlag is the selected tab position: 0 all, 1 recommended, 2 followed.
		params.put("isRecommend", String.valueOf(this.recommendFlag));
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("orderType", orderType);
		ServerRequest sr = new ServerRequest();
		return sr.postMap(params, "");
	}

	/* 获取关注商品 */
	final String requestFocusProducts() {
		HashMap params = new HashMap();

		params.put("servicename", "ProductService");
		params.put("action", "getproductfocusall");
		params.put("orgID", ZkbrApplication.getOrgId());
		params.put("customerID", ZkbrApplication.getCustomerId());
		params.put("isRecommend", String.valueOf(this.recommendFlag));
		params.put("orderType", orderType);
		params.put("pageIndex", String.valueOf(pageIndex));
		ServerRequest sr = new ServerRequest();
		String substring = sr.postMap(params, "");

		return substring;
	}

	/* 获取分类商品 */
	final String requestCategoryProducts() {
		HashMap params = new HashMap();

		params.put("servicename", "ProductService");
		// In focus mode the action switches to followed products in the category, adding
		// customerID and dropping isRecommend.
		if (!this.isFocusMode) {
			params.put("action", "getbycategoryid");
			params.put("orgID", ZkbrApplication.getOrgId());
			params.put("isRecommend", String.valueOf(this.recommendFlag));
			params.put("categoryID", String.valueOf(this.categoryId));
			params.put("orderType", orderType);
			params.put("pageIndex", String.valueOf(pageIndex));
		} else {
			params.put("action", "getproductfocusbycategoryid");
			params.put("orgID", ZkbrApplication.getOrgId());
			params.put("customerID", ZkbrApplication.getCustomerId());
			params.put("categoryID", String.valueOf(this.categoryId));
			params.put("orderType", orderType);
			params.put("pageIndex", String.valueOf(pageIndex));
		}

		ServerRequest sr = new ServerRequest();
		String substring = sr.postMap(params, "");

		return substring;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.shop_list_layout);
		loadingDialog = new LoadingDialog(this);

		this.categoryText = (TextView) findViewById(R.id.category_text);
		categoryText.setText("\u6240\u6709\u5206\u7c7b");
		this.categoryBar = (ViewGroup) findViewById(R.id.category_bar);
		categoryBar.setOnClickListener(this.categoryBarClickListener);

		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

		cartManager = CartDao.getInstance(context);
		//购物车图标
		cartLayout = (RelativeLayout) findViewById(R.id.cart_layout);
		cartLayout.setOnClickListener(this.cartClickListener);

		//购物动画中显示的商品图标
		motionImage = (ImageView) findViewById(R.id.ivMotion);
		//购物车中商品数量
		cartCountText = (TextView) findViewById(R.id.tv_cart_number);
		//结算按钮
		checkoutButton = (ImageButton) findViewById(R.id.btnCheckout);
		checkoutButton.setOnClickListener(this.cartClickListener);
		
		/*** 分页开始  *******/
		this.footerView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.list_footer, null);
		this.progressBar = (ProgressBar) footerView
				.findViewById(R.id.progress_bar);
		// The footer spinner stays hidden until loading starts.
		progressBar.setVisibility(View.GONE);
		this.loadingMsg = (TextView) footerView.findViewById(R.id.loading_msg);
		loadingMsg.setText("\u4e0b\u62c9\u52a0\u8f7d\u66f4\u591a..");

		// 商品列表
		productListView = (ListView) findViewById(R.id.listview_product);
		productListView.addFooterView(footerView);
		productAdapter = new StoreAdapter(context);
		productAdapter.setItemClickListener(this.productClickListener);
		productListView.setAdapter(productAdapter);
		productListView.setOnItemClickListener(this.itemClickListener);
		productListView.setOnScrollListener(this.scrollListener);

		products = new ArrayList();
		requestSender = new ServerRequest();

		// Initial count; onResume reads it again.
		cartCount = cartManager.getQuantityByOrderType(orderType);
		cartCountText.setText(String.valueOf(cartCount));

		ProductImageTab tab = (ProductImageTab) findViewById(R.id.producttab);
		ArrayList titles = new ArrayList();
		titles.add("\u6240\u6709\u4ea7\u54c1");
		titles.add("\u63a8\u8350\u4ea7\u54c1");
		titles.add("\u5173\u6ce8\u4ea7\u54c1");
		tab.setTabTitles(titles);
		// Tab selections arrive in onImageSelected.
		tab.setTabListener(this);

	}

	/* 选择推荐分类或者关注分类 */
	@Override
	public void onImageSelected(int position, String tag) {
		// A tab change restarts paging at 1 and clears the end-of-data flag, so further pages can
		// load again.
		pageIndex = 1;
		this.recommendFlag = position;
		categoryText.setText("\u6240\u6709\u7c7b\u522b");
		loadingMsg.setText("\u4e0b\u62c9\u52a0\u8f7d\u66f4\u591a..");
		isLoadComplete = false;
		loadTask = new ShopOrderLoadTask(this);
		
		// Position 2 (followed) uses the productFocus action. Positions 0 and 1 both use
		// checkonProducts and differ only in the recommendFlag they send.
		if (position > 1) {
			isFocusMode = true;
			currentAction = "productFocus";
			loadTask.execute(new String[] { currentAction });
		} else {
			isFocusMode = false;
			currentAction = "checkonProducts";
			loadTask.execute(new String[] { currentAction });
		}
	}

	/* 加载下一页 */
	public void loadNextPage(String action) {

		// Incremented before the task starts, so the request methods read the next page number; a
		// new local task is created each time instead of reusing the loadTask field.
		pageIndex++;
		ShopOrderLoadTask loadTask = new ShopOrderLoadTask(this);
		loadTask.execute(new String[] { action });
	}

	// 加载分类
	public void parseCategories(String result) {

		// Cleared first, so a failed parse leaves a partial or empty list and resets the label to
		// its default text.
		categories.clear();
		categoryText.setText("\u6240\u6709\u5206\u7c7b");
		try {

			JSONArray jcategories = (new JSONObject(result))
					.getJSONArray("Result");
			for (int i = 0; i < jcategories.length(); i++) {
				JSONObject jcategory = jcategories.getJSONObject(i);
				Map item = new HashMap();
				item.put("name", jcategory.getString("CategoryName"));
				item.put("id", jcategory.getString("CategoryID"));
				categories.add(item);
			}
		} catch (JSONException ex) {
			Toast.makeText(this, "\u7f51\u7edc\u5f02\u5e38",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {

		// The cart count is refreshed before the reload, so it reflects changes made while the
		// screen was away.
		refreshCartCount();
		String isFromHomePage = FrameActivityGroup.getInstance().getStringExtra("isFromHomePage");
		if(isFromHomePage.equals("1")){
			int a=1;
		}
		super.onResume();
		// Every resume starts a fresh initData load, so the list reloads whenever the screen
		// returns.
		loadTask = new ShopOrderLoadTask(this);
		loadTask.execute(new String[] { "initData" });
	}

}
