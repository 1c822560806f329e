/*
 * Lists products for ordering under order type "60" as a paged list that grows as you scroll, with
 * three tabs, a category dropdown, and a cart badge with a fly-to-cart animation. Tab selection,
 * loadMore and onResume first set the shared fields pageIndex, isRecommend, focusMode, categoryId
 * and action, then start a ShoppingProductLoadTask with an action string. The request methods read
 * those same fields to build ProductService parameter maps and return the raw response text.
 * parseProducts and parseCategories turn such responses into CartItem rows for the StoreAdapter
 * and into name/id maps for the popup list, so a field change only takes effect on the next load.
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
 * 商品列表页
 */
public class ShoppingListActivity extends BaseActivity  implements ProductImageTabListener {
	private ImageView motionImage; // 显示加入购物车动画的ImageView
	/**
	 * Bitmap captured from the tapped view by flyToCart; motionImage draws it while the animation
	 * runs.
	 */
	Bitmap productBitmap;
	LoadingDialog loadingDialog;
	TextView categoryText; // 类别文字标签
	ViewGroup categoryBar; // 类别的容器
	boolean popupOpen;
	private ServerRequest productService = null; 
	private StoreAdapter productAdapter; // 订货单快速列表适配器
	private ListView productList;  // 订货单快速列表
	ListView popupList; // 分类选择的下拉框视图
	String searchText = "";
	/**
	 * CartItem rows gathered over all loaded pages; parseProducts clears it only when pageIndex is
	 * 1 or lower, so later pages are appended.
	 */
	List productItems = null;
	TextView cartCountText = null; // “合计数量”
	com.garbevia.phone.cart.CartDao cartManager = null; // 购物车数据访问对象
	private RelativeLayout cartLayout = null;  // 购物车图标及数量显示布局
	private ImageButton checkoutButton = null; // 结算按钮，显示订货明细
	Animation shakeAnimation = null;  // 购物车图标抖动动画
	private int cartCount = 0; // 合计数量
	int pageIndex = 1; // 当前分页
	long categoryId = 0L; // 分类ID，0表示所有分类
	/**
	 * Sent as the isRecommend request value; onImageSelected copies the tab id here, so id 1 sends
	 * "1" and id 2 also switches to followed-product mode.
	 */
	private int isRecommend = 0; // 当前选中的tab序号
	private boolean focusMode = false; // 关注产品模式标志
	/**
	 * Set only by showLoadComplete, and cleared by onImageSelected when a new tab starts again
	 * from page 1.
	 */
	boolean loadComplete = false; // 数据是否加载完标志
	private LinearLayout footerView = null; // 下拉列表加载更多，提示加载完的布局
	ProgressBar progressBar = null; // 显示下拉加载更多的进度条
	TextView loadingText = null; // 显示下拉加载更多的文字
	int[] viewBounds = new int[4]; // 被拖动的组件的大小及位置信息，依次为:x,y,w,h
	private ArrayList categoryData = new ArrayList(); // 分类列表
	PopupWindow categoryPopup = null; // 分类列表的下拉框
	ShoppingProductLoadTask loadTask = null; // 数据加载任务
	/**
	 * Last list action, chosen by onImageSelected or by the category branch of onResume.
	 */
	String action = "initData"; // 初始化标记
	/**
	 * Order type passed to every cart quantity query and to the product requests.
	 */
	String orderType = "60";
	private String saleFormType = ""; // 销售单类型
	
	/**
	 * Builds a small-image address from the returned base, product ID and serial number: base B,
	 * product P1 and serial 2 give B/ProductImage/P1/S2.JPG. An empty base falls back to the
	 * user's DefaultImageUrl.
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
		// The layout must be set first, since every findViewById below looks up a view inside it.
		setContentView(R.layout.shop_list_layout);
		loadingDialog = new LoadingDialog(this);
		
		categoryText = (TextView) findViewById(R.id.category_text);
		categoryText.setText("所有分类");
		
		categoryBar = (ViewGroup) findViewById(R.id.category_bar);
		// categoryClickListener is declared further down but is a field initializer, so it is
		// already set when initViews runs after construction.
		categoryBar.setOnClickListener(categoryClickListener);
		
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake); 
		
	
		cartManager = CartDao.getInstance(context);

		// 设置“购物车图标布局”的OnClick
		cartLayout = (RelativeLayout) findViewById(R.id.cart_layout);
		cartLayout.setOnClickListener(cartClickListener);  // 跳转到订货明细页面
		
		motionImage = (ImageView) findViewById(R.id.ivMotion);

		// 购物车合计条目数
		cartCountText = (TextView) findViewById(R.id.tv_cart_number);
		// 设置“结算按钮”的OnClick
		checkoutButton = (ImageButton) findViewById(R.id.btnCheckout);
		checkoutButton.setOnClickListener(cartClickListener);  // 跳转到订货明细页面
		
		// 滚动显示更多的功能
		footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, null);
		progressBar = (ProgressBar) footerView.findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);
		loadingText = (TextView) footerView.findViewById(R.id.loading_msg);
		loadingText.setText("下拉加载更多..");
		
		productList = (ListView) findViewById(R.id.listview_product);
		// The footer is added before setAdapter, which is the order older ListView versions
		// require for footers.
		productList.addFooterView(footerView);

		// 设置快速订货被点击的OnClick
		productAdapter = new StoreAdapter(context);
		productAdapter.setItemClickListener(productClickListener); // 发生在快速订货的添加购物车按钮中
		productList.setAdapter(productAdapter);
		productList.setOnItemClickListener(itemClickListener); // 跳转到产品明细页面
		
		productList.setOnScrollListener(scrollListener);

		productItems = new ArrayList();
		productService = new ServerRequest();
		
		// Shows the stored cart quantity for order type "60" right away, before any product data
		// arrives.
		cartCount = cartManager.getQuantityByOrderType(orderType);
		cartCountText.setText(String.valueOf(cartCount)); // 刷新合计条目数
		
		ProductImageTab tab = (ProductImageTab) findViewById(R.id.producttab); // 3Tab
		//设置tab标题
		ArrayList<String>titles = new ArrayList<String>();
		titles.add("所有产品");
		titles.add("推荐产品");
		titles.add("关注产品");
		tab.setTabTitles(titles);
		// onImageSelected treats ids above 1 as followed-product mode, and 0 or 1 as the all or
		// recommended request.
		tab.setTabListener(this);
		

	}
	
	@Override
	public void onImageSelected(int id, String type) {
		
		this.pageIndex = 1;
		this.isRecommend = id;
		this.categoryText.setText("所有类别");
		this.loadingText.setText("下拉加载更多..");
		this.loadComplete = false;
		
		loadTask = new ShoppingProductLoadTask(this);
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
	 * Moves to the next page before starting the task, so the request reads the new pageIndex.
	 * Because it is then above 1, parseProducts appends instead of clearing; after page 1, one
	 * call loads page 2.
	 */
	public void loadMore(String action){
		pageIndex++;
		(new ShoppingProductLoadTask(this)).execute(action);
	}
	
	/**
	 * Rebuilds the popup entries as maps whose "name" and "id" keys match the SimpleAdapter
	 * columns in showCategoryPopup. The list is cleared first, so on a JSONException it keeps only
	 * the entries parsed before the failure.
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
		// Reads the cart quantity on every resume, so the badge reflects items added on other
		// pages.
		refreshCartCount(); // 刷新购物车图标旁的数量
		FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equals("1");
		// Extras supply the sale form type that the all-product and category requests send;
		// without extras the previous value stays.
		Bundle extras = getActivityExtras();
		if (extras!=null) {
			this.saleFormType = extras.getString("saleformtype");
		}
		super.onResume();
		loadTask = new ShoppingProductLoadTask(this);
		// An initData load runs on every resume, before any category-specific load below.
		loadTask.execute("initData");
		// A category chosen on the category page is read once, then its products replace the list.
		String category = extras == null ? null : extras.getString("categoryid");
		if (category != null) {
			extras.remove("categoryid");
			// Parsed as a long and sent as categoryID by requestCategoryProducts; this load starts
			// after initData on the same resume.
			categoryId = Long.parseLong(category);
			action = "categoryIDByProducts";
			loadTask = new ShoppingProductLoadTask(this);
			loadTask.execute(action);
		}
	}
	
	// 刷新购物车图标旁的数量
	final void refreshCartCount(){
		cartCount = cartManager.getQuantityByOrderType(orderType);
		cartCountText.setText(String.valueOf(cartCount));
	}
	
	// 下拉加载更多，全部加载完后显示
	final void showLoadComplete(){
		// INVISIBLE rather than GONE keeps the footer's space while the text reports that all data
		// is loaded.
		progressBar.setVisibility(View.INVISIBLE);
		loadingText.setText("数据加载完毕");
		loadComplete = true;
	}
	
	// 订货单快速列表中，"添加订货"按钮
	View.OnClickListener productClickListener = new ShoppingItemAddClickListener(this);
	
	// 购物车图标或结算按钮被点击，跳转到订货明细页
	View.OnClickListener cartClickListener = new CartOpenClickListener(this);
	
	// 下拉时自动加载更多的处理，滚动到列表末尾时加载
	OnScrollListener scrollListener = new ShoppingProductScrollListener(this);
	
	// 快速订货列表中的产品点击跳转到产品明细页面
	OnItemClickListener itemClickListener = new ShoppingProductItemClickListener(this);
	
	OnClickListener categoryClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showCategoryPopup(v);
		}
	};
	/**
	 * Builds the popup once and reuses it, so its width is fixed from the anchor width at the
	 * first open. A new SimpleAdapter is set on every open, so the latest categoryData is always
	 * what shows.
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
			popupList.setOnItemClickListener(new ShoppingCategorySelectListener(this));
			
			categoryPopup.setContentView(root);
			// A focusable popup with a background drawable takes key focus, so the back key and
			// touches outside close it.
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
		
		// Shows the list left-aligned under the category bar, 5 px below it.
		categoryPopup.showAsDropDown(anchor, 0, 5);
	}
	
	// 第一个参数是播放动画的视图，第二个参数是动画对象
	private void startFlyAnimation(View obj, AnimationSet set) {
		// When the animation ends, the listener lays the view back out at the bounds saved in
		// viewBounds; because fillAfter is false, the animated transform is dropped at that point
		// too.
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
		// Brought to the front so it draws over the list while it moves.
		obj.bringToFront();
		obj.startAnimation(set);
	}
	/**
	 * Shows a captured copy of the tapped view over its original spot, then moves it toward the
	 * checkout button while it shrinks and fades. viewBounds is written before startFlyAnimation
	 * so the end listener can restore the same layout.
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

		// Uses v's bounds relative to its own parent, the same values saved in viewBounds below.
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

		// Target X is the button's window X divided by the 0.36 scale plus 30, and target Y is its
		// window Y plus 20. For example, a parent at (20, 300) and a button at (360, 1200) give a
		// move from (20, 300) to (1030, 1220).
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

		// Fades to 30% opacity over the same 650 ms as the move and the scale.
		Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0.3f);
		mAlphaAnimation.setDuration(650);
		mAlphaAnimation.setInterpolator(new DecelerateInterpolator());

		// false lets each child keep its own DecelerateInterpolator.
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
					// The display name joins product name and spec with no separator: "Tea" and
					// "500g" give "Tea500g".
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
