/*
 * Shows a paged product list for a fixed set of wine categories. initViews fills the category list
 * in memory, selects the first category and starts DHKShoppingListLoadTask through loadNextPage.
 * requestCategoryProducts posts the page and category through the shared ServerRequest, and
 * handleProductResponse turns the JSON reply into CartItem rows appended to a DhkShopAdapter. The
 * category drop-down and the fly-to-cart animation work as in the customer order list, while the
 * cart badge here shows the total quantity of all cart items.
 */
package com.garbevia.phone;

import android.graphics.Bitmap;
import android.util.Log;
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
import android.widget.FrameLayout;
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
import com.garbevia.phone.adapter.DhkShopAdapter;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.cart.CartDao;
import com.garbevia.phone.component.ProductImageTab;
import com.garbevia.phone.component.ProductImageTabListener;
import com.garbevia.phone.toolkit.BitmapUtils;
import com.garbevia.phone.util.AppConstants;
import com.garbevia.phone.util.ServerRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载＋显示
 *
 */
public class DHKShoppingListActivity extends BaseActivity implements ProductImageTabListener {
	/** 飞行动画图片 */
	private ImageView motionImage;

	/** 图片的Bitmap */
	Bitmap motionBitmap;

	/** 分类标签 */
	TextView categoryText;

	/** 分类集合 */
	ArrayList categories;

	/** 分类栏 */
	ViewGroup categoryBar;

	/** 分类Popup已打开 */
	boolean popupOpen;

	/** Popup列表 */
	ListView popupList;

	/** 适配器 */
	private DhkShopAdapter productAdapter;

	/** 产品列表 */
	private ListView productListView;

	/** 进度布局 */
	FrameLayout progressLayout = null;

	/** 服务请求 */
	private ServerRequest productService = null;

	/** 分类号 */
	String categoryId = "";

	/** 产品集合 */
	List products = null;

	/** 购物车中数量 */
	TextView cartCountText = null;

	/** 购物车管理 */
	CartDao cartManager = null;

	/** 购物车布局 */
	RelativeLayout cartLayout = null;

	/** 结帐按钮 */
	private ImageButton checkoutButton = null;

	/** 摇动效果 */
	Animation shakeAnimation = null;

	/** 购物车中数量 */
	private int cartCount = 0;

	/** 页索引 */
	private int pageIndex = 0;

	/** 页尺寸 */
	String pageSize = "10";

	/** 结束 */
	boolean loadingDone = false;

	/** 页脚视图 */
	private LinearLayout footerView = null;

	/** 页脚栏 */
	ProgressBar footerProgress = null;

	/** 页脚 */
	private TextView footerMessage = null;

	/** 视图位置 */
	int[] viewBounds = new int[4];

	/** 分类 */
	PopupWindow categoryPopup = null;

	/** Click Listener：分类 */
	View.OnClickListener categoryClickListener = new DHKShoppingListTogglePopupListener(this);

	/** Item Click Listener：产品列表 */
	AdapterView.OnItemClickListener itemClickListener = new DHKShoppingListEmptyItemClickListener(this);

	/** Click Listener：添加到购物车 */
	View.OnClickListener addToCartListener = new DHKShoppingListAddClickListener(this);

	/** Click Listener：打开购物车 */
	View.OnClickListener cartClickListener = new DHKShoppingListOpenCartListener(this);

	/** Scroll Listener：自定义购物列表 */
	AbsListView.OnScrollListener scrollListener = new DHKShoppingListScrollListener(this);

	/** (non-Javadoc)
	 * @see com.garbevia.phone.component.ProductImageTabListener#onImageSelected(int, java.lang.String)
	 */
	@Override
	public void onImageSelected(int index, String tag) {
		// Tab taps only show a short toast with the index and tag; they do not change what is
		// loaded.
		Toast.makeText(context, "Clicked on index:" + index + "; " + tag, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示分类列表
	 *
	 * @param v View
	 */
	void showCategoryPopup(View v) {
		int width = v.getWidth();

		// The popup is built once on first use, so its width comes from the first anchor view; the
		// adapter below is rebuilt over categories on each show.
		if (categoryPopup == null) {
			categoryPopup = new PopupWindow(context);
			categoryPopup.setWidth(width);
			categoryPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_category_bg));
			categoryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.popup_dropdown, null);

			popupList = (ListView) layout.findViewById(R.id.pop_list);
			popupList.setItemsCanFocus(false);
			popupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			popupList.setOnItemClickListener(new DHKShoppingListCategorySelectListener(this));
			categoryPopup.setContentView(layout);
			categoryPopup.setFocusable(true);
			categoryPopup.setTouchable(true);
			categoryPopup.setOnDismissListener(new DHKShoppingListPopupDismissListener(this));
		}

		SimpleAdapter sa_cluster = new SimpleAdapter(this, categories, R.layout.popup_dropdown_category,
			new String[] { "name", "id" }, new int[] { R.id.item_name, R.id.item_id });

		popupList.setAdapter(sa_cluster);
		// Shown 5 pixels below the anchor, left-aligned with it.
		categoryPopup.showAsDropDown(v, 0, 5);
	}

	/**
	 * 开始飞动画
	 *
	 * @param view 视图
	 * @param set 动画集合
	 */
	private void startFlyAnimation(View view, AnimationSet set) {
		// The listener receives the animated view; the view is shown and raised before the set
		// starts so the flight draws above the list.
		set.setAnimationListener(new DHKShoppingListAnimationListener(this, view));
		view.setVisibility(View.VISIBLE);
		view.bringToFront();
		view.startAnimation(set);
	}

	/**
	 * 飞去购物车
	 *
	 * @param v 图片
	 */
	void flyToCart(final View v) {
		// A snapshot of the tapped view is shown in the motion image, which travels in its place.
		motionBitmap = BitmapUtils.captureView(v);
		motionImage.setImageBitmap(motionBitmap);
		motionImage.setVisibility(View.VISIBLE);

		int[] startPos = new int[2];

		((View) v.getParent()).getLocationInWindow(startPos);
		// The motion image covers the tapped view's bounds; getRight and getBottom give the same
		// box as left plus width and top plus height, and viewBounds keeps left, top, width and
		// height.
		motionImage.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		viewBounds[0] = v.getLeft();
		viewBounds[1] = v.getTop();
		viewBounds[2] = v.getWidth();
		viewBounds[3] = v.getHeight();

		int[] endPos = new int[2];

		checkoutButton.getLocationInWindow(endPos);

		// Target X is endPos[0] / 0.36 + 30 and target Y is endPos[1] + 20, starting from the
		// parent's window position; a button at (180, 40) gives (530, 60).
		Animation x_axis =
			new TranslateAnimation(TranslateAnimation.ABSOLUTE, startPos[0], TranslateAnimation.ABSOLUTE,
				endPos[0] / .36f + 30, TranslateAnimation.ABSOLUTE, startPos[1], TranslateAnimation.ABSOLUTE,
				endPos[1] + (float) 20);

		x_axis.setDuration(650);
		x_axis.setInterpolator(new DecelerateInterpolator());

		// Scales to 36% around the absolute point (1, 1) of the image while fading to 30% opacity;
		// all three animations last 650 ms, each with its own decelerate interpolator because the
		// set does not share one.
		Animation y_axis = new ScaleAnimation(1, 0.36f, 1, 0.36f, 1f, // 中心点X轴
			1);

		y_axis.setDuration(650);
		y_axis.setInterpolator(new DecelerateInterpolator());

		Animation fade = new AlphaAnimation(1f, 0.3f);

		fade.setDuration(650);
		fade.setInterpolator(new DecelerateInterpolator());

		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(x_axis);
		set.addAnimation(y_axis);
		set.addAnimation(fade);

		startFlyAnimation(motionImage, set);
	}

	/**
	 * 构建图片url
	 *
	 * @param productId 产品
	 * @return
	 */
	final String buildImageUrl(String productId) {
		// Appends the product id and "/s1.jpg" to the application's file address with no separator
		// added, so address "img/" and id "P7" give "img/P7/s1.jpg".
		return new StringBuilder(String.valueOf(ZkbrApplication.getFileAddress())).append(productId).append(
			"/s1.jpg").toString();
	}

	/**
	 * 刷新购物车数量
	 */
	final void refreshCartCount() {
		// Uses the total quantity of every item in the cart, not a per-order-type count.
		cartCount = cartManager.getTotalQuantity();
		cartCountText.setText(String.valueOf(cartCount));
	}

	/**
	 * 构建产品请求
	 *
	 * @return
	 */
	final String requestCategoryProducts() {
		// Sends pagesize "10", the current pageIndex and the selected categoryId as form pairs
		// through the single ServerRequest created in initViews, and returns the raw reply.
		List nameValuePairs = new ArrayList();

		nameValuePairs.add(new BasicNameValuePair("servicename", "ProductService"));
		nameValuePairs.add(new BasicNameValuePair("action", "getbycategoryid"));
		nameValuePairs.add(new BasicNameValuePair("pagesize", pageSize));
		nameValuePairs.add(new BasicNameValuePair("pageindex", String.valueOf(pageIndex)));
		nameValuePairs.add(new BasicNameValuePair("categoryid", categoryId));

		String response = productService.post(nameValuePairs, "");

		return response;
	}

	/**
	 * 加载完成
	 */
	final void onLoadComplete() {
		// Hides the footer spinner, sets the footer text and marks loading as finished.
		footerProgress.setVisibility(View.INVISIBLE);
		footerMessage.setText("加载更多");
		loadingDone = true;
	}

	/** (non-Javadoc)
	 * @see
	 * com.garbevia.phone.BaseActivity#initViews()
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.dhk_shop_list_layout);
		// Categories must be filled before the bar is used; the default label and categoryId
		// "391976" match the first entry built by populateCategories.
		categories = new ArrayList();
		populateCategories();
		categoryText = (TextView) findViewById(R.id.category_text);
		categoryText.setText("红葡萄酒");
		categoryId = "391976";
		categoryBar = (ViewGroup) findViewById(R.id.category_bar);
		categoryBar.setOnClickListener(categoryClickListener);

		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		cartManager = CartDao.getInstance(context);

		cartLayout = (RelativeLayout) findViewById(R.id.cart_layout);
		cartLayout.setOnClickListener(cartClickListener);

		motionImage = (ImageView) findViewById(R.id.ivMotion);
		cartCountText = (TextView) findViewById(R.id.tv_cart_number);

		checkoutButton = (ImageButton) findViewById(R.id.btnCheckout);
		checkoutButton.setOnClickListener(cartClickListener);

		// The progress overlay starts hidden, then is shown and raised just before the first page
		// is requested.
		progressLayout = (FrameLayout) findViewById(R.id.progressLayout);
		progressLayout.setVisibility(View.INVISIBLE);
		footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.progress_bar);
		footerMessage = (TextView) footerView.findViewById(R.id.loading_msg);
		productListView = (ListView) findViewById(R.id.listview_product);
		// The footer is added before the adapter is set; clicks on the add button inside rows
		// reach addToCartListener through the adapter.
		productListView.addFooterView(footerView);
		productAdapter = new DhkShopAdapter(context);
		productAdapter.setClickListener(addToCartListener);
		productListView.setAdapter(productAdapter);
		productListView.setOnItemClickListener(itemClickListener);
		productListView.setOnScrollListener(scrollListener);
		// products and productService are created before loadNextPage, since the request and
		// response methods use them.
		products = new ArrayList();
		productService = new ServerRequest();
		progressLayout.setVisibility(View.VISIBLE);
		progressLayout.bringToFront();
		// pageIndex goes from 0 to 1 here, so the first request asks for page 1.
		loadNextPage();

		cartCount = cartManager.getTotalQuantity();
		cartCountText.setText(String.valueOf(cartCount));

		ProductImageTab imageTab = (ProductImageTab) findViewById(R.id.producttab);
		ArrayList tabLabels = new ArrayList();

		tabLabels.add("所有产品");
		tabLabels.add("推荐产品");
		tabLabels.add("关注产品");
		imageTab.setTabTitles(tabLabels);
		imageTab.setTabListener(this);
	}

	/**
	 * 处理产品响应
	 *
	 * @param response String
	 */
	public void handleProductResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Result is read as a string and parsed again as an array; an empty string leaves the
			// page empty.
			String result = json.getString("Result");

			// products holds only the current reply's rows; the adapter's addProducts keeps
			// earlier pages.
			products.clear();

			if (result != null && !result.equals("")) {
				JSONArray array = new JSONArray(result);
				// MemberPrice and PV are shown with two decimals, so "12.5" becomes "12.50"; a
				// value that is not a number throws and ends the loop.
				DecimalFormat df = new DecimalFormat("0.00");

				for (int i = 0; i < array.length(); i++) {
					JSONObject object = (JSONObject) array.get(i);
					CartItem product = new CartItem();

					product.imageUrl = buildImageUrl(object.getString("ProductID"));
					product.productId = object.getString("ProductID");
					product.name = object.getString("ProductName");
					product.price = df.format(Double.valueOf(object.getString("MemberPrice")));
					product.pv = df.format(Double.valueOf(object.getString("PV")));
					product.introduce = object.getString("Introduce");
					products.add(product);
				}
			}

			// An empty page adds nothing and does not refresh the adapter.
			if (products.size() > 0) {
				productAdapter.addProducts(products);
				productAdapter.notifyDataSetChanged();
			}
		} catch (Exception jsonException) {
			// Any failure, whether JSON or number parsing, is only logged under the app's error
			// tag; rows parsed before it are not added to the adapter.
			Log.e(AppConstants.errorLogName, jsonException.getMessage());
		}
	}

	/**
	 * 加载下一页
	 */
	public void loadNextPage() {
		// pageIndex is raised before the task starts, and each call creates a new task.
		pageIndex++;
		new DHKShoppingListLoadTask(this).execute(new Void[0]);
	}

	/**
	 * 备选分类
	 */
	public void populateCategories() {
		// Clears and rebuilds five fixed maps with the "name" and "id" keys the popup's
		// SimpleAdapter reads, so calling it again does not duplicate entries.
		categories.clear();

		Map pair1 = new HashMap();

		pair1.put("name", "红葡萄酒");
		pair1.put("id", "391976");
		categories.add(pair1);

		Map pair2 = new HashMap();

		pair2.put("name", "白葡萄酒");
		pair2.put("id", "391977");
		categories.add(pair2);

		Map pair3 = new HashMap();

		pair3.put("name", "甜酒");
		pair3.put("id", "392293");
		categories.add(pair3);

		Map pair4 = new HashMap();

		pair4.put("name", "香槟酒");
		pair4.put("id", "1278760");
		categories.add(pair4);

		Map pair5 = new HashMap();

		pair5.put("name", "起泡酒");
		pair5.put("id", "1281778");
		categories.add(pair5);
	}

	/** (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// The cart count is refreshed on every resume; unlike initViews, resuming does not reload
		// products.
		refreshCartCount();
		FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equals("1");
		super.onResume();
	}
}
