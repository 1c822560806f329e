/*
 * Drives a paged product list for customer ordering. It builds ProductService request parameters
 * from its paging, tab, category and focus fields, turns JSON replies into CartItem rows, and
 * shows them through a StoreAdapter with a loading footer. Tab selection and onResume reset state
 * and start a DHKCustomerOrderLoadTask, while loadNextPage advances pageIndex before starting
 * another task. A category drop-down is filled from parsed categories, and adding to the cart
 * plays a fly animation from the tapped view toward the checkout button. The cart badge is read
 * from CartDao for the current orderType only.
 */
package com.garbevia.phone;

import android.graphics.Bitmap;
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

/**
 * 客户订购产品列表
 *
 */
public class DHKCustomerOrderShoppingListActivity extends BaseActivity implements ProductImageTabListener {
	/** 飞行动画图片 */
	private ImageView motionImage;

	/** 图片的Bitmap */
	Bitmap motionBitmap;

	/** 加载对话框 */
	LoadingDialog loadingDialog;

	/** 分类标签 */
	TextView categoryText;

	/** 分类栏 */
	ViewGroup categoryBar;

	/** 分类Popup已打开 */
	boolean popupOpen;

	/** Popup列表 */
	ListView popupList;

	/** 适配器 */
	private StoreAdapter productAdapter;

	/** 产品列表 */
	private ListView productListView;

	/** 服务请求 */
	private ServerRequest productService = null;

	/** 搜索文本 */
	String searchText = "";

	/** 产品列表 */
	List products = null;

	/** 购物车中数量 */
	TextView cartCountText = null;

	/** 购物车管理 */
	CartDao cartManager = null;

	/** 购物车布局 */
	private RelativeLayout cartLayout = null;

	/** 结帐按钮 */
	private ImageButton checkoutButton = null;

	/** 摇动效果 */
	Animation shakeAnimation = null;

	/** 购物车中数量 */
	private int cartCount = 0;

	/** 页索引 */
	int pageIndex = 1;

	/** 分类号 */
	long categoryId = 0l;

	/** 推荐标识 */
	private int recommendFlag = 0;

	/** Focus模式 */
	boolean focusMode = false;

	/** 结束 */
	boolean loadingDone = false;

	/** 页脚视图 */
	private LinearLayout footerView = null;

	/** 页脚栏 */
	ProgressBar footerProgress = null;

	/** 页脚 */
	TextView footerMessage = null;

	/** 视图位置 */
	int[] viewBounds = new int[4];

	/** 分类集合 */
	private ArrayList categories = new ArrayList();

	/** 分类 */
	PopupWindow categoryPopup = null;

	/** 加载任务 */
	DHKCustomerOrderLoadTask loadTask = null;

	/** 请求动作 */
	String requestAction = "initData";

	/** 订单类型 */
	String orderType = "140";

	/** Click listener：添加物品到购物车 */
	View.OnClickListener addToCartListener = new AddToCartClickListener(this);

	/** Click listener：购物车 */
	View.OnClickListener cartClickListener = new OpenCartClickListener(this);

	/** Scroll listener: 自定义购物列表 */
	AbsListView.OnScrollListener scrollListener = new CustomerOrderScrollListener(this);

	/** Item Click Listener：无内容 */
	AdapterView.OnItemClickListener itemClickListener = new EmptyItemClickListener(this);

	/** Click listener: 切换popup */
	View.OnClickListener categoryClickListener = new TogglePopupClickListener(this);

	/**
	 * 构建产品图片URL
	 *
	 * @param productID 产品
	 * @param imageFolder 图片文件夹
	 * @param serialNo 序号
	 * @return
	 */
	private String buildImageUrl(String productID, String imageFolder, String serialNo) {
		// When the image folder is empty, the user's default image URL is returned. Otherwise the
		// URL is folder + "/ProductImage/" + id + "/S" + serial + ".JPG", so folder "img", id "P7"
		// and serial "2" give "img/ProductImage/P7/S2.JPG".
		return (imageFolder.equalsIgnoreCase("") && imageFolder.equalsIgnoreCase(""))
			? ZkbrApplication.getUserInfo("DefaultImageUrl")
			: new StringBuilder(String.valueOf(imageFolder)).append("/ProductImage/").append(productID).append(
				"/S").append(serialNo).append(".JPG").toString();
	}

	/**
	 * 显示分类列表弹出框
	 *
	 * @param v View
	 */
	void showCategoryPopup(View v) {
		int width = v.getWidth();

		// The popup and its list are created only on the first call, so the popup width stays the
		// width of the view passed that first time and the item listener is attached once.
		if (categoryPopup == null) {
			categoryPopup = new PopupWindow(context);
			categoryPopup.setWidth(width);
			categoryPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_category_bg));
			categoryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.popup_dropdown, null);

			popupList = (ListView) layout.findViewById(R.id.pop_list);
			popupList.setItemsCanFocus(false);
			popupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			popupList.setOnItemClickListener(new CategoryItemClickListener(this));

			categoryPopup.setContentView(layout);
			categoryPopup.setFocusable(true);
			categoryPopup.setTouchable(true);
			categoryPopup.setOnDismissListener(new PopupDismissListener(this));
		}

		// A fresh adapter over the categories list is set on every show, so categories parsed
		// since the previous opening appear; each map's "name" and "id" values fill item_name and
		// item_id.
		SimpleAdapter sa_cluster = new SimpleAdapter(this, categories, R.layout.popup_dropdown_category,
			new String[] { "name", "id" }, new int[] { R.id.item_name, R.id.item_id });

		popupList.setAdapter(sa_cluster);
		// Drops the popup 5 pixels below the anchor view, aligned to its left edge.
		categoryPopup.showAsDropDown(v, 0, 5);
	}

	/**
	 * 开始飞行动画
	 *
	 * @param view View
	 * @param set 动画集合
	 */
	private void startFlyAnimation(final View view, AnimationSet set) {
		// The listener receives the animated view; the view is made visible and raised above its
		// siblings before starting so the flight is drawn over the list.
		set.setAnimationListener(new CartAnimationListener(this, view));
		view.setVisibility(View.VISIBLE);
		view.bringToFront();
		view.startAnimation(set);
	}

	/**
	 * 飞去购物车
	 *
	 * @param v View
	 */
	void flyToCart(final View v) {
		// A bitmap snapshot of the tapped view is shown in the shared motion image, which stands
		// in for the row during the flight.
		motionBitmap = BitmapUtils.captureView(v);
		motionImage.setImageBitmap(motionBitmap);
		motionImage.setVisibility(View.VISIBLE);

		// The start point is the window position of the tapped view's parent, not of the view
		// itself.
		int[] startPos = new int[2];

		((View) v.getParent()).getLocationInWindow(startPos);
		// Lays the motion image out over the tapped view's own bounds and records left, top, width
		// and height in viewBounds.
		motionImage.layout(v.getLeft(), v.getTop(), v.getLeft() + v.getWidth(), v.getTop() + v.getHeight());
		viewBounds[0] = v.getLeft();
		viewBounds[1] = v.getTop();
		viewBounds[2] = v.getWidth();
		viewBounds[3] = v.getHeight();

		int[] endPos = new int[2];

		checkoutButton.getLocationInWindow(endPos);

		// Moves from the parent's window position to a point derived from the checkout button: X
		// is endPos[0] / 0.36 + 30 and Y is endPos[1] + 20, so a button at (360, 50) gives a
		// target of (1030, 70).
		Animation x_axis =
			new TranslateAnimation(TranslateAnimation.ABSOLUTE, startPos[0], TranslateAnimation.ABSOLUTE,
				endPos[0] / .36f + 30, TranslateAnimation.ABSOLUTE, startPos[1], TranslateAnimation.ABSOLUTE,
				endPos[1] + (float) 20);

		x_axis.setDuration(650);
		x_axis.setInterpolator(new DecelerateInterpolator());

		// Shrinks both axes from full size to 36% around the absolute point (1, 1) pixels from the
		// view's top-left, while the fade below goes from full to 30% opacity; all three run 650
		// ms with deceleration.
		Animation y_axis = new ScaleAnimation(1, 0.36f, 1, 0.36f, 1f, // 中心点X轴
			1);

		y_axis.setDuration(650);
		y_axis.setInterpolator(new DecelerateInterpolator());

		Animation fade = new AlphaAnimation(1f, 0.3f);

		fade.setDuration(650);
		fade.setInterpolator(new DecelerateInterpolator());

		// With false, each child keeps its own interpolator, and with fill-after off the image
		// does not stay at the final transform once the set ends.
		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(x_axis);
		set.addAnimation(y_axis);
		set.addAnimation(fade);

		startFlyAnimation(motionImage, set);
	}

	/**
	 * 刷新购物车数量
	 */
	final void refreshCartCount() {
		// Counts only cart items of this screen's orderType, so items of other order types do not
		// appear in the badge.
		cartCount = cartManager.getQuantityByOrderType(orderType);
		cartCountText.setText(String.valueOf(cartCount));
	}

	/**
	 * 加载完成
	 */
	final void onLoadComplete() {
		// Marks the list as fully loaded: the footer spinner is hidden, the footer shows the
		// finished text and loadingDone is set.
		footerProgress.setVisibility(View.INVISIBLE);
		footerMessage.setText("数据加载完毕");
		loadingDone = true;
	}


	/**
	 * 处理产品响应
	 *
	 * @param response String
	 */
	final void handleProductResponse(final String response) {
		// Page 1 (or lower) replaces the list and later pages append to it; the same products list
		// object is handed to the adapter below.
		if (pageIndex <= 1) {
			products.clear();
		}

		try {
			// Only a reply ending in "}" is parsed as JSON with a "Result" array; any other reply
			// is taken as the end of data and finishes loading without adding rows.
			if (response.endsWith("}")) {
				final JSONObject json = new JSONObject(response);
				final JSONArray jsonArray = json.getJSONArray("Result");

				for (int i = 0; i < jsonArray.length(); i++) {
					final JSONObject temp = jsonArray.getJSONObject(i);
					final CartItem product = new CartItem();

					product.productId = temp.getString("ProductID");
					product.imageUrl = buildImageUrl(product.productId, temp.getString("ImageUrl"),
						temp.getString("SerialNo"));
					// The displayed name is ProductName directly followed by Spec with no
					// separator, so "Tea" and "500g" give "Tea500g".
					product.name = new StringBuilder(String.valueOf(temp.getString("ProductName"))).append(
						temp.getString("Spec")).toString();
					product.price = temp.getString("Price");
					product.pv = temp.getString("PV");
					products.add(product);
				}
			} else {
				onLoadComplete();
			}

			// Runs for both branches, so the adapter is refreshed even when nothing was added.
			productAdapter.setItems(products);
			productAdapter.notifyDataSetChanged();
		} catch (final JSONException jse) {
			// On a JSON error, rows parsed before the failure stay in products but the adapter is
			// not refreshed; the user sees a long network-error toast.
			Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 请求产品分类
	 *
	 * @return
	 */
	final String requestCategories() {
		// Returns the raw reply string; parseCategories expects such a reply to be a JSON object
		// whose "Result" array holds CategoryName and CategoryID.
		final HashMap params = new HashMap();

		params.put("servicename", "ProductService");
		params.put("action", "getcategory");
		params.put("orgID", ZkbrApplication.getOrgId());

		final ServerRequest service = new ServerRequest();

		return service.postMap(params, "");
	}

	/**
	 * 请求所有产品
	 *
	 * @return
	 */
	final String requestAllProducts() {
		final HashMap params = new HashMap();

		params.put("servicename", "ProductService");
		params.put("action", "getproductall");
		params.put("orgID", ZkbrApplication.getOrgId());
		// recommendFlag is the selected tab index, sent as isRecommend; pageIndex and orderType
		// select the page and the order type.
		params.put("isRecommend", String.valueOf(recommendFlag));
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("orderType", orderType);

		final ServerRequest service = new ServerRequest();

		return service.postMap(params, "");
	}

	/**
	 * 请求关注产品
	 *
	 * @return
	 */
	final String requestFocusProducts() {
		final HashMap params = new HashMap();

		params.put("servicename", "ProductService");
		params.put("action", "getproductfocusall");
		params.put("orgID", ZkbrApplication.getOrgId());
		params.put("customerID", ZkbrApplication.getCustomerId());
		params.put("isRecommend", String.valueOf(recommendFlag));
		params.put("orderType", orderType);
		params.put("pageIndex", String.valueOf(pageIndex));

		final ServerRequest service = new ServerRequest();

		return service.postMap(params, "");
	}

	/**
	 * 请求分类产品
	 *
	 * @return
	 */
	final String requestCategoryProducts() {
		final HashMap params = new HashMap();

		params.put("servicename", "ProductService");

		// Outside focus mode the request filters by category and recommendation flag. In focus
		// mode it asks for the customer's focused products in the category and sends customerID
		// instead of isRecommend.
		if (!focusMode) {
			params.put("action", "getbycategoryid");
			params.put("orgID", ZkbrApplication.getOrgId());
			params.put("isRecommend", String.valueOf(recommendFlag));
			params.put("categoryID", String.valueOf(categoryId));
			params.put("orderType", orderType);
			params.put("pageIndex", String.valueOf(pageIndex));
		} else {
			params.put("action", "getproductfocusbycategoryid");
			params.put("orgID", ZkbrApplication.getOrgId());
			params.put("customerID", ZkbrApplication.getCustomerId());
			params.put("categoryID", String.valueOf(categoryId));
			params.put("orderType", orderType);
			params.put("pageIndex", String.valueOf(pageIndex));
		}

		final ServerRequest service = new ServerRequest();

		return service.postMap(params, "");
	}

	/** (non-Javadoc)
	 * @see
	 * com.garbevia.phone.BaseActivity#initViews()
	 */
	@Override
	protected void initViews() {
		// Builds the screen and wires its listeners; no products are fetched here, because loading
		// starts from onResume and from tab selection.
		setContentView(R.layout.customer_thk);

		loadingDialog = new LoadingDialog(this);

		categoryText = (TextView) findViewById(R.id.custoemr_thk_category_text);
		categoryText.setText("所有分类");

		categoryBar = (ViewGroup) findViewById(R.id.custoemr_thk_category_bar);
		categoryBar.setOnClickListener(categoryClickListener);

		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		// The CartDao instance must exist before the cart count is read below and before
		// refreshCartCount runs in onResume.
		cartManager = CartDao.getInstance(context);

		cartLayout = (RelativeLayout) findViewById(R.id.custoemr_thk_cart_layout);
		cartLayout.setOnClickListener(cartClickListener);

		motionImage = (ImageView) findViewById(R.id.custoemr_thk_ivMotion);
		cartCountText = (TextView) findViewById(R.id.custoemr_thk_tv_cart_number);

		checkoutButton = (ImageButton) findViewById(R.id.custoemr_thk_btnCheckout);
		checkoutButton.setOnClickListener(cartClickListener);

		// The footer is inflated once and added to the list before the adapter is set; its spinner
		// starts hidden and its text shows the more-to-load prompt until onLoadComplete changes
		// it.
		footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, null);

		footerProgress = (ProgressBar) footerView.findViewById(R.id.progress_bar);
		footerProgress.setVisibility(View.GONE);
		footerMessage = (TextView) footerView.findViewById(R.id.loading_msg);
		footerMessage.setText("下拉加载更多..");

		productListView = (ListView) findViewById(R.id.custoemr_thk_listview_product);
		productListView.addFooterView(footerView);
		productAdapter = new StoreAdapter(context);
		// Add-to-cart clicks come from the row buttons through the adapter, while whole-row clicks
		// go to the empty item listener.
		productAdapter.setItemClickListener(addToCartListener);
		productListView.setAdapter(productAdapter);
		productListView.setOnItemClickListener(itemClickListener);
		productListView.setOnScrollListener(scrollListener);
		// products and productService are created here, so handleProductResponse must not run
		// before initViews.
		products = new ArrayList();
		productService = new ServerRequest();

		cartCount = cartManager.getQuantityByOrderType(orderType);
		cartCountText.setText(String.valueOf(cartCount));

		ProductImageTab imageTab = (ProductImageTab) findViewById(R.id.custoemr_thk_producttab);
		ArrayList tabLabels = new ArrayList();

		// Tab order matters: index 0 is all products, 1 is recommended and 2 is focused;
		// onImageSelected uses the index as the recommend flag and treats any index above 1 as
		// focus mode.
		tabLabels.add("所有产品");
		tabLabels.add("推荐产品");
		tabLabels.add("关注产品");
		imageTab.setTabTitles(tabLabels);
		imageTab.setTabListener(this);
	}

	/**
	 * @see com.garbevia.phone.component.ProductImageTabListener#onImageSelected(int, java.lang.String)
	 */
	@Override
	public void onImageSelected(int index, String tag) {
		// A tab change restarts paging from page 1, resets the footer and the done flag, and
		// starts a new load task with an action naming the chosen mode; that action is kept in
		// requestAction.
		pageIndex = 1;
		recommendFlag = index;
		categoryText.setText("所有类别");
		footerMessage.setText("下拉加载更多..");
		loadingDone = false;
		loadTask = new DHKCustomerOrderLoadTask(this);

		// Index 2 (focused products) switches focus mode on, which also changes what
		// requestCategoryProducts sends; indexes 0 and 1 switch it off.
		if (index > 1) {
			this.focusMode = true;
			requestAction = "productFocus";
			loadTask.execute(new String[] { requestAction });
		} else {
			this.focusMode = false;
			requestAction = "checkonProducts";
			loadTask.execute(new String[] { requestAction });
		}
	}

	/**
	 * 加载下一页
	 *
	 * @param action String
	 */
	public void loadNextPage(String action) {
		// pageIndex is raised before the task starts, so the task's requests ask for the next
		// page; a fresh task object is created each time.
		pageIndex++;

		DHKCustomerOrderLoadTask task = new DHKCustomerOrderLoadTask(this);

		task.execute(new String[] { action });
	}

	/**
	 * 解析分类列表
	 *
	 * @param response String
	 */
	public void parseCategories(String response) {
		// Categories are replaced, not merged, and the label is reset to all categories; the popup
		// shows the new list the next time it opens.
		categories.clear();
		categoryText.setText("所有分类");

		try {
			final JSONObject json = new JSONObject(response);
			final JSONArray categoryArray = json.getJSONArray("Result");

			for (int i = 0; i < categoryArray.length(); i++) {
				final JSONObject category = categoryArray.getJSONObject(i);
				// Each entry is a map with "name" and "id" keys, which are the keys the popup's
				// SimpleAdapter reads.
				final Map pair = new HashMap();

				pair.put("name", category.getString("CategoryName"));
				pair.put("id", category.getString("CategoryID"));
				categories.add(pair);
			}
		} catch (final JSONException jse) {
			// On a JSON error, categories parsed before the failure are kept.
			Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
		}
	}

	/** (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// The cart count is refreshed before super.onResume, so returning from the cart shows its
		// current quantity.
		refreshCartCount();
		FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equals("1");
		super.onResume();
		// Every resume starts a new load task with the "initData" action.
		loadTask = new DHKCustomerOrderLoadTask(this);
		loadTask.execute(new String[] { "initData" });
	}
}
