/*
 * Lists products for online ordering with tabs, a category popup, paging as you scroll, and a
 * fly-to-cart animation, driven by OnlineShoppingListLoadTask and the Online* listeners. The order
 * type starts at "120", but onResume replaces it and saleFormType with the activity extras, so
 * later cart counts and requests use the passed values. Tab changes and loadMore set pageIndex,
 * isRecommend, focusMode and action before starting a task. The request methods read those fields
 * to build ProductService maps, and parseProducts and parseCategories fill the adapter and the
 * popup data from the responses.
 */
package com.garbevia.phone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.garbevia.phone.util.ServerRequest;
import com.garbevia.phone.util.StoreAdapter;
import com.garbevia.phone.toolkit.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线订货列表
 */
public class ShoppingListOnlineActivity extends BaseActivity  implements ProductImageTabListener {
	// 动画相关成员
	private ImageView motionImage; // 显示加入购物车动画的ImageView
	/**
	 * Bitmap captured from the tapped view by flyToCart and drawn by motionImage during the
	 * animation.
	 */
	Bitmap productBitmap;
	LoadingDialog loadingDialog;
	TextView categoryText;
	ViewGroup categoryBar;
	boolean popupOpen;
	private ServerRequest productService = null; 
	private StoreAdapter productAdapter;
	private ListView productList;  
	ListView popupList;
	String searchText = "";
	/**
	 * CartItem rows across all loaded pages; only a parse at pageIndex 1 or lower clears it.
	 */
	List productItems = null;
	// 购物车相关成员
	TextView cartCountText = null;
	com.garbevia.phone.cart.CartDao cartManager = null; // 购物车数据访问对象
	private RelativeLayout cartLayout = null;
	private ImageButton checkoutButton = null;
	Animation shakeAnimation = null; 
	private int cartCount = 0;
	
	/**
	 * Current page, reset to 1 by onImageSelected and raised by loadMore before each extra load.
	 */
	int pageIndex = 1;
	/**
	 * Sent as categoryID by requestCategoryProducts; starts at 0.
	 */
	long categoryId = 0L;
	/**
	 * Tab id copied by onImageSelected and sent as isRecommend; id 1 sends "1".
	 */
	private int isRecommend = 0; // 当前选中的tab序号
	private boolean focusMode = false; // 关注产品模式标志
	/**
	 * Set by showLoadComplete and cleared when onImageSelected restarts from page 1.
	 */
	boolean loadComplete = false;
	
	// 加载更多
	private LinearLayout footerView = null;
	ProgressBar progressBar = null;
	TextView loadingText = null;
	
	int[] viewBounds = new int[4]; // 被拖动的组件的大小及位置信息，依次为:x,y,w,h
	private ArrayList categoryData = new ArrayList();
	PopupWindow categoryPopup = null;
	
	OnlineShoppingListLoadTask loadTask = null;
	String action = "initData";
	/**
	 * Default order type, used by the first cart count in initViews until onResume reads the
	 * extras.
	 */
	String orderType = "120";
	private String saleFormType = "";

	/**
	 * Joins base, product ID and serial into a small-image path: base B, product P1 and serial 2
	 * give B/ProductImage/P1/S2.JPG. An empty base uses the user's DefaultImageUrl.
	 */
	private String buildImageUrl(String productID, String rawUrl, String imageNo) {
		String imageUrl = "";
		if (!rawUrl.equalsIgnoreCase("")){
			imageUrl = rawUrl + "/ProductImage/" + productID + "/S" + imageNo + ".JPG";
		}else {	
			imageUrl = ZkbrApplication.getUserInfo("DefaultImageUrl");
		}
		return imageUrl;
	}
 
	@Override
	protected void initViews() {
		// Set before any findViewById below, since they all search this layout.
		setContentView(R.layout.shop_list_layout);
		loadingDialog = new LoadingDialog(this);
		
		categoryText = (TextView) findViewById(R.id.category_text);
		categoryText.setText("所有分类");
		
		categoryBar = (ViewGroup) findViewById(R.id.category_bar);
		// categoryClickListener is a field initializer, so it is set at construction, before
		// initViews runs.
		categoryBar.setOnClickListener(categoryClickListener);  
		
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake); 
		
	
		cartManager = CartDao.getInstance(context);

		cartLayout = (RelativeLayout) findViewById(R.id.cart_layout);
		cartLayout.setOnClickListener(cartClickListener);
		
		motionImage = (ImageView) findViewById(R.id.ivMotion);

		cartCountText = (TextView) findViewById(R.id.tv_cart_number);
		
		checkoutButton = (ImageButton) findViewById(R.id.btnCheckout);
		checkoutButton.setOnClickListener(cartClickListener);
		
		// 滚动显示更多的功能
		footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, null);
		progressBar = (ProgressBar) footerView.findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);
		loadingText = (TextView) footerView.findViewById(R.id.loading_msg);
		loadingText.setText("下拉加载更多..");
		
		productList = (ListView) findViewById(R.id.listview_product);
		// Added before setAdapter, as older ListView versions require for footers.
		productList.addFooterView(footerView);
		
		productAdapter = new StoreAdapter(context);
		productAdapter.setItemClickListener(productClickListener); 
		productList.setAdapter(productAdapter);
		
		productList.setOnItemClickListener(itemClickListener);
		productList.setOnScrollListener(scrollListener);

		productItems = new ArrayList();
		productService = new ServerRequest();
		
		// This first count uses the default "120"; onResume counts again with the order type from
		// the extras.
		cartCount = cartManager.getQuantityByOrderType(orderType);
		cartCountText.setText(String.valueOf(cartCount)); 
		
		ProductImageTab tab = (ProductImageTab) findViewById(R.id.producttab); // 3Tab
		//设置tab标题
		ArrayList<String>titles = new ArrayList<String>();
		titles.add("所有产品");
		titles.add("推荐产品");
		titles.add("关注产品");
		tab.setTabTitles(titles);
		// onImageSelected reads ids above 1 as followed-product mode, and 0 or 1 as the all or
		// recommended list.
		tab.setTabListener(this);
		

	}
	
	@Override
	public void onImageSelected(int id, String type) {
		
		this.pageIndex = 1;
		this.isRecommend = id;
		this.categoryText.setText("所有类别");
		this.loadingText.setText("下拉加载更多..");
		this.loadComplete = false;
		
		loadTask = new OnlineShoppingListLoadTask(this);
		if(id > 1){ // 关注产品
			this.focusMode = true;
			this.action = "productFocus";
			loadTask.execute(this.action);
		}else{ // 所有产品、推荐产品
			this.focusMode = false;
			this.action = "checkonProducts";
			loadTask.execute(this.action);
		}
	}
	
	/**
	 * Raises pageIndex before the task starts, so the request asks for the next page and
	 * parseProducts appends instead of clearing.
	 */
	public void loadMore(String action){
		pageIndex++;
		(new OnlineShoppingListLoadTask(this)).execute(action);
	}
	
	/**
	 * Refills the popup entries as "name"/"id" maps for the SimpleAdapter; on a JSONException only
	 * the entries parsed before the failure remain.
	 */
	public void parseCategories(String resp){
		categoryData.clear(); // 清除原有数据
		categoryText.setText("所有分类"); // 默认为所有分类
		
		JSONArray jsonCategories;
		try {
			jsonCategories = new JSONObject(resp).getJSONArray("Result");
			for (int j = 0; j < jsonCategories.length(); j++) {				
				JSONObject categoryJSON = jsonCategories.getJSONObject(j);
				// 填充数据适配器
				Map item = new HashMap();
				item.put("name", categoryJSON.getString("CategoryName"));
				item.put("id", categoryJSON.getString("CategoryID"));
				categoryData.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equals("1");
		// Extras carry both the sale form type and the order type for this page.
		Bundle extras = getActivityExtras();
		if (extras!=null) {
			this.saleFormType = extras.getString("saleformtype");
			// From here on, requests, cart and detail pages use the passed order type.
			this.orderType = extras.getString("orderType");
		}
		// This runs after the extras above are read, so it counts with the current orderType.
		refreshCartCount();
		super.onResume();
		loadTask = new OnlineShoppingListLoadTask(this);
		// Only an initData load runs on resume; no category is read from the extras here.
		loadTask.execute("initData");
		
	}
	
	// 刷新购物车图标旁的数量
	final void refreshCartCount(){
		cartCount = cartManager.getQuantityByOrderType(orderType);
		cartCountText.setText(String.valueOf(cartCount));
	}
	
	// 下拉加载更多，全部加载完后显示
	final void showLoadComplete(){
		// INVISIBLE keeps the footer's height while it shows the completion text.
		progressBar.setVisibility(View.INVISIBLE);
		loadingText.setText("数据加载完毕");
		loadComplete = true;
	}
	/**
	 * 加入购物车
	 */
	OnClickListener productClickListener = new OnlineShoppingItemAddClickListener(this);
	
	// 跳转到订货明细页
	OnClickListener cartClickListener = new OnlineCartOpenClickListener(this);
	
	// 滚动加载更多
	OnScrollListener scrollListener = new OnlineShoppingListScrollListener(this);
	
	// 快速订货列表中的产品点击跳转到产品明细页面
	OnItemClickListener itemClickListener = new OnlineShoppingListItemClickListener(this);
	
	OnClickListener categoryClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showCategoryPopup(v);
		}
	};
	/**
	 * The popup is built on first use and reused, so its width comes from the anchor at that first
	 * open; the adapter is replaced on every open so current categoryData shows.
	 */
	void showCategoryPopup(View anchor) {
		int popWidth = anchor.getWidth();
		
		if (categoryPopup == null) {
			categoryPopup = new PopupWindow(context);
			categoryPopup.setWidth(popWidth);
			categoryPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_category_bg));
			categoryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			
			ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.popup_dropdown, null);
			popupList = (ListView) root.findViewById(R.id.pop_list);
			
			// 点击事件及单选被选中模式
			popupList.setItemsCanFocus(false);
			popupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			popupList.setOnItemClickListener(new OnlineShoppingCategorySelectListener(this));
			
			categoryPopup.setContentView(root);
			// Focusable with a background drawable, so the back key and outside touches close it.
			categoryPopup.setFocusable(true);
			categoryPopup.setTouchable(true);
			categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
		}
		
		SimpleAdapter pAdapter = new SimpleAdapter(this, categoryData,
				R.layout.popup_dropdown_category,
				new String[] { "name", "id" }, new int[] { R.id.item_name,
						R.id.item_id });
		
		popupList.setAdapter(pAdapter);
		
		// Drops the popup 5 px below the category bar, aligned to its left edge.
		categoryPopup.showAsDropDown(anchor, 0, 5);
	}
	
	// 第一个参数是播放动画的视图，第二个参数是动画对象
	private void startFlyAnimation(View obj, AnimationSet set) {
		// On end, lays the view back out at the saved viewBounds; the set's fillAfter is false, so
		// the transform is dropped as well.
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画结束后，恢复布局位置
				obj.layout(viewBounds[0], viewBounds[1],
						viewBounds[0] + viewBounds[2],
						viewBounds[1] + viewBounds[3]);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		obj.setVisibility(View.VISIBLE);
		obj.bringToFront();
		obj.startAnimation(set);
	}
	/**
	 * Places a bitmap copy of the tapped view over it and moves it toward the checkout button
	 * while shrinking and fading it. viewBounds must be saved before the animation starts, since
	 * the end listener reads it.
	 */
	void flyToCart(View v) {
		// 以下是加入购物车的动画

		// 从View提取位图信息
		productBitmap = BitmapUtils.captureView(v);

		motionImage.setImageBitmap(productBitmap);
		motionImage.setVisibility(View.VISIBLE);

		// 获取父视图在窗口中的位置
		int[] location = new int[2];
		((View) v.getParent()).getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		motionImage.layout(v.getLeft(), v.getTop(), v.getLeft() + v.getWidth(), v.getTop() + v.getHeight());

		// 保存由布局确定的初始坐标，供动画结束后恢复
		viewBounds[0] = v.getLeft();
		viewBounds[1] = v.getTop();
		viewBounds[2] = v.getWidth();
		viewBounds[3] = v.getHeight();

		int[] location2 = new int[2];
		checkoutButton.getLocationInWindow(location2);

		int x2 = location2[0];
		int y2 = location2[1];

		// With the parent at (20, 300) and the button at (360, 1200), the move runs from (20, 300)
		// to 360 / 0.36 + 30 = 1030 and 1200 + 20 = 1220.
		final Animation mTranslateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, x,
				Animation.ABSOLUTE, x2 / 0.36F + 30.0F, Animation.ABSOLUTE, y,
				Animation.ABSOLUTE, y2 + 20.0F);
	
		mTranslateAnimation.setDuration(650);
		mTranslateAnimation.setInterpolator(new DecelerateInterpolator());

		// ScaleAnimation(fromX, toX, fromY, toY, pivotX, pivotY)
		Animation mScaleAnimation = new ScaleAnimation(1.0f, 0.36f,
				1.0f, 0.36f, 1.0f, 1.0f);
		mScaleAnimation.setDuration(650);
		mScaleAnimation.setInterpolator(new DecelerateInterpolator());

		Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0.3f);
		mAlphaAnimation.setDuration(650);
		mAlphaAnimation.setInterpolator(new DecelerateInterpolator());

		// false keeps each child's own interpolator; all three run for 650 ms together.
		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(mTranslateAnimation);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mAlphaAnimation);

		startFlyAnimation(motionImage, mAnimationSet);
	
	}
	


	// 请求产品分类
	final String requestCategories(){
		Map paramMap = new HashMap();
		paramMap.put("servicename", "ProductService");
		paramMap.put("action", "getcategory");
		paramMap.put("orgID", ZkbrApplication.getOrgId());
		
		ServerRequest sr = new ServerRequest();
		String resp = sr.postMap(paramMap, "");	
		
		return resp;		
	}
	// 加载所有产品
	final String requestAllProducts(){
		Map paramMap = new HashMap();
		paramMap.put("servicename", "ProductService");
		paramMap.put("action", "getproductall");
		paramMap.put("orgID", ZkbrApplication.getOrgId());
		paramMap.put("isRecommend", String.valueOf(isRecommend)); // 0表示所有产品
		paramMap.put("pageIndex", String.valueOf(pageIndex)); // 默认第1页
		paramMap.put("orderType", orderType);
		paramMap.put("saleFormType", saleFormType);
		
		ServerRequest sr = new ServerRequest();
		String resp = sr.postMap(paramMap, "");	
		
		return resp;
	}

	// 加载关注产品
	final String requestFocusProducts(){		
		Map paramMap = new HashMap();
		paramMap.put("servicename", "ProductService");
		paramMap.put("action", "getproductfocusall");
		paramMap.put("orgID", ZkbrApplication.getOrgId());
		paramMap.put("customerID", ZkbrApplication.getCustomerId());
		paramMap.put("isRecommend", String.valueOf(isRecommend));
		paramMap.put("orderType", orderType);
		paramMap.put("saleFormType", saleFormType);
		paramMap.put("pageIndex", String.valueOf(pageIndex));
		
		ServerRequest sr = new ServerRequest();
		return sr.postMap(paramMap, "");
	}

	// 按类别加载产品
	final String requestCategoryProducts(){		
		Map paramMap = new HashMap();
		paramMap.put("servicename", "ProductService");
		
		if(focusMode == false){ // 所有产品
			paramMap.put("action", "getbycategoryid");
			paramMap.put("orgID", ZkbrApplication.getOrgId());
			paramMap.put("isRecommend", String.valueOf(isRecommend));
			paramMap.put("categoryID", String.valueOf(categoryId));
			paramMap.put("orderType", orderType);
			paramMap.put("saleFormType", saleFormType);
			paramMap.put("pageIndex", String.valueOf(pageIndex));
		}else{ // 关注产品
			paramMap.put("action", "getproductfocusbycategoryid");
			paramMap.put("orgID", ZkbrApplication.getOrgId());
			paramMap.put("customerID", ZkbrApplication.getCustomerId());			
			paramMap.put("categoryID", String.valueOf(categoryId));
			paramMap.put("orderType", orderType);
			paramMap.put("pageIndex", String.valueOf(pageIndex));
		}
		
		ServerRequest sr = new ServerRequest();
		String resp = sr.postMap(paramMap, "");	
		
		return resp;
	}
	
	// 解析产品列表
	final void parseProducts(String resp){
		
		if(pageIndex <= 1)
			productItems.clear(); // 加载第一页时清除
				
		try {// 解析JSON数据
			
			
			if (resp.endsWith("}")){
				
				JSONArray jsonArray = new JSONObject(resp).getJSONArray("Result");
							
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					CartItem productItem = new CartItem();
					productItem.productId = jsonObject.getString("ProductID");				
					productItem.imageUrl = buildImageUrl(productItem.productId, jsonObject.getString("ImageUrl"), jsonObject.getString("SerialNo"));
					// Product name and spec are joined directly, so "Tea" and "500g" become
					// "Tea500g".
					productItem.name = jsonObject.getString("ProductName") + jsonObject.getString("Spec");
					productItem.price = jsonObject.getString("Price");
					productItem.pv = jsonObject.getString("PV");
					productItems.add(productItem); // 集合存入数组中
				}	
				
			}else{// 数据全部加载完毕
				
				showLoadComplete();
			}
			
			productAdapter.setItems(productItems); // 每下拉一次调一次
			productAdapter.notifyDataSetChanged();
			
		}  catch (JSONException e) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
		}

	}
	
}
