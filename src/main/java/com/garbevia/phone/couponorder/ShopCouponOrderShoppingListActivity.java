/*
 * Lists the coupon's products page by page, adds them to the cart with a fly-to-cart animation,
 * and filters them through a category dropdown popup. onResume reads the coupon id from the extras
 * and starts a ShopShoppingListLoadTask with requestAction. The request* methods build
 * ProductService posts from couponId, categoryId and pageIndex, and onProductsLoaded and
 * onCategoriesLoaded parse the replies into products and categories. pageIndex, categoryId,
 * couponId and loadComplete are shared by the request builders, the load callbacks and the
 * listeners, so loadNextPage advances pageIndex before it starts the next request. The cart badge
 * shows CartDao's quantity for orderType.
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

public class ShopCouponOrderShoppingListActivity  extends BaseActivity
{

	private ImageView motionImage;
	Bitmap flyBitmap;
	LoadingDialog loadingHelper;
	TextView categoryText;
	ViewGroup  categoryBar;
	boolean popupOpen;
	ListView categoryListView;
	
	private CouponStoreAdapter  productAdapter;
	
	private ListView  productListView;
	
	private  ServerRequest httpRequest= null;
	
	String  keyword = "";
	
	List products = null;
	
	TextView cartNumberText = null;
	
	CartDao cartManager = null;
	
	private RelativeLayout cartLayout = null;
	
	private ImageButton checkoutButton = null;
	
	Animation shakeAnimation = null;
	
	private  int cartCount = 0;
	
	/**
	 * Page number sent as pageIndex; onProductsLoaded clears products only when it is 1 or less.
	 */
	int pageIndex = 1;
	
	/**
	 * Sent only by requestCategoryProducts, and 0 until something sets it.
	 */
	long  categoryId = 0l;
	
	/**
	 * Set to true by showLoadComplete.
	 */
	boolean loadComplete = false;
	
	private  LinearLayout footerView =null;
	
	ProgressBar  progressBar = null;
	
	TextView  loadingMsgText = null;
	
	/**
	 * Left, top, width and height of the last view flown to the cart, in its parent's coordinates,
	 * set by flyToCart.
	 */
	int[]  flyRect = new  int[4];
	
	/**
	 * Maps with "name" and "id" string keys, filled by onCategoriesLoaded and bound by
	 * showCategoryPopup.
	 */
	private   ArrayList  categories = new ArrayList();
	
	PopupWindow  categoryPopup = null;
	
	ShopShoppingListLoadTask  loadTask = null;
	
	/**
	 * Action passed to the load task that onResume starts.
	 */
	String  requestAction = "initData";
	
	String orderType = "50";
	
	/**
	 * Overwritten from the extras on each resume.
	 */
	long couponId = 0;
	
	/**
	 * 购物列表项目监听器
	 */
	View.OnClickListener addToCartListener = new  ShopAddToCartListener(this);
	
	/**
	 * 购物车按钮
	 */
	View.OnClickListener cartClickListener = new CartClickListener(this);
	
	//---------------------- 内部方法开始-----------------
	
	private String buildImageUrl(String  productId,String singleImgUrl,String imageSerialNo)
	{
		// Falls back to the DefaultImageUrl user info when singleImgUrl is empty. Otherwise, for
		// example, base "B", id "P1" and serial "2" give "B/ProductImage/P1/S2.JPG".
		if(singleImgUrl.equalsIgnoreCase("") && singleImgUrl.equalsIgnoreCase("") )
		{
			return ZkbrApplication.getUserInfo("DefaultImageUrl");
		}
		else
		{
			return singleImgUrl +"/ProductImage/" + productId + "/S" + imageSerialNo  + ".JPG";
		}
	}
	
	/***
	 * 显示下拉栏位
	 */
	void showCategoryPopup(View view)
	{
		
		// The anchor's width is used only when the popup is first created; later calls keep that
		// first width.
		int width = view.getWidth();
		// The popup and categoryListView are built once, on first use, and categoryListView is
		// null until then.
		if (this.categoryPopup == null) 
		{
			this.categoryPopup = new PopupWindow(this.context);
			this.categoryPopup.setWidth(width);
			this.categoryPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_category_bg));
			this.categoryPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// 载入界面布置文件
			LayoutInflater inflater = this.getLayoutInflater();
			ViewGroup categoryContainer = (ViewGroup) inflater.inflate(R.layout.popup_dropdown, null);
			
			this.categoryListView = (ListView) categoryContainer.findViewById(R.id.pop_list);
			this.categoryListView.setItemsCanFocus(false);
			this.categoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			this.categoryListView.setOnItemClickListener(new CategoryItemClickListener(this));
			this.categoryPopup.setContentView(categoryContainer);
			
			// Focusable together with the background drawable set above, so the popup closes on an
			// outside touch or Back.
			this.categoryPopup.setFocusable(true);
			this.categoryPopup.setTouchable(true);
			this.categoryPopup.setOnDismissListener(new PopupDismissListener(this));
		}
		
		// The adapter is rebuilt on every show, so the popup lists whatever categories were loaded
		// most recently.
		SimpleAdapter listAdapter = new SimpleAdapter(
				this,
		        this.categories,
		        R.layout.popup_dropdown_category, // ListItem的XML布局实现
				new String[] {"name" ,"id" },
				new int[] {R.id.item_name,R.id.item_id}
		);
		
		this.categoryListView.setAdapter(listAdapter);
		// Opens just below the anchor, left-aligned, 5 px down.
		this.categoryPopup.showAsDropDown(view, 0, 5);
	}
	
	
	
	
	// 启动动画
	private void startFlyAnimation(View motionView, AnimationSet moveAnimation) 
	{
		
		// 移动商品动画
		moveAnimation.setAnimationListener(new ShopProductAnimationListener(this,motionView));
		motionView.setVisibility(View.VISIBLE);
		// Raised to the front of its parent so the moving image draws over its siblings.
		motionView.bringToFront();
		motionView.startAnimation(moveAnimation);
	}

	/**
	 * 添加购物车动画
	 * @param cartView
	 *            视图对象
	 */
	void flyToCart(View cartView) {
		
		// 从View中得到Bitmap
		this.flyBitmap = BitmapUtils.captureView(cartView);
		// motionImage shows a bitmap snapshot of the tapped view, not the view itself.
		this.motionImage.setImageBitmap(this.flyBitmap);
		
		
		
		this.motionImage.setVisibility(View.VISIBLE);
		
		// 取父视图的相对坐标
		int[] to = new int[2];
		((View) cartView.getParent()).getLocationInWindow(to);
		// Laid out with the same left, top and size that cartView has inside its own parent.
		this.motionImage.layout(cartView.getLeft(), cartView.getTop(), cartView.getLeft() + cartView.getWidth(), cartView.getTop() + cartView.getHeight());
		flyRect[0] = cartView.getLeft();
		flyRect[1] = cartView.getTop();
	    flyRect[2] = cartView.getWidth();
	    flyRect[3] = cartView.getHeight();
		
	    
		int[] cartLoc = new int[2];
		this.checkoutButton.getLocationInWindow(cartLoc);
		
		// Absolute X and Y deltas: X goes from to[0] to cartLoc[0]/0.36+30 and Y from to[1] to
		// cartLoc[1]+20, where to is the window position of cartView's parent. Dividing by 0.36
		// matches the scale the image shrinks to below. For example, a checkout button at x=360
		// gives an end X of 360/0.36+30 = 1030.
		TranslateAnimation positionAnimation = new TranslateAnimation(Animation.ABSOLUTE,to[0], Animation.ABSOLUTE, cartLoc[0]/0.36f+30,Animation.ABSOLUTE, to[1],Animation.ABSOLUTE,0 + cartLoc[1]+20);
		positionAnimation.setDuration(650);
		positionAnimation.setInterpolator(new DecelerateInterpolator());
		
		//仅需要将动画设置为缩小动画即可
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.36f, 1.0f, 0.36f, 1.0f, 1.0f);
		scaleAnimation.setDuration(650);
	    scaleAnimation.setInterpolator(new DecelerateInterpolator());
		
		//渐变动画
	    AlphaAnimation  alphaAnimation = new AlphaAnimation(1.0f,0.3f);
	    alphaAnimation.setDuration(650);
	    alphaAnimation.setInterpolator(new DecelerateInterpolator());
	    
		// false lets each child keep its own decelerate interpolator; all three run together for
		// 650 ms. With fill-after off, the view returns to its normal state when the set ends.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(false);
		animationSet.addAnimation(positionAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		
		startFlyAnimation(this.motionImage, animationSet);
	}
	
	
	final void refreshCartCount()
	{
		 // Re-reads the cart quantity for orderType from CartDao, so the badge also reflects items
		 // added on other screens.
		 this.cartCount = this.cartManager.getQuantityByOrderType(this.orderType);
		 this.cartNumberText.setText(String.valueOf(cartCount));
	}
	
	final void showLoadComplete()
	{
		this.progressBar.setVisibility(View.INVISIBLE); //隐藏进度条
		this.loadingMsgText.setText("数据加载完毕");
		this.loadComplete = true;
	}
	
	final  void onProductsLoaded(String jsonString)
	{
		 // Page 1 (or lower) replaces the list, and later pages append to it.
		 if(this.pageIndex<=1)
		 {
		      this.products.clear();
		 }
		 
		 // 填充商品列表
		 JSONArray jsonArray;
		 // A reply that does not end with "}" is treated as no more data, and showLoadComplete
		 // marks loading finished.
		 boolean isSuccess = jsonString.endsWith("}");
		 
		try 
		{
			if(isSuccess)
			{
				JSONObject jsonObject = new JSONObject(jsonString);
				jsonArray = jsonObject.getJSONArray("Result");
				 
				for(int i=0;  i <jsonArray.length();i++)
				{
					JSONObject productObj =   jsonArray.getJSONObject(i);
					CartItem product = new CartItem();
					product.productId = productObj.getString("ProductID");
					product.imageUrl = this.buildImageUrl(product.productId, productObj.getString("ImageUrl"),productObj.getString("SerialNo"));
					// Name and spec are joined with no separator.
					product.name = productObj.getString("ProductName") + productObj.getString("Spec");
					product.price = productObj.getString("Price");
					product.pv = productObj.getString("PV");
					
					this.products.add(product);
				}
					
			}else
				
			{
				 this.showLoadComplete();
				
			}
			
			 // Runs on both branches; the adapter gets the same list object each time and is then
			 // notified.
			 this.productAdapter.setItems(this.products);
			 this.productAdapter.notifyDataSetChanged();
		 } 
		
		catch (JSONException exception) 
		{
			Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	public void loadNextPage(String  action)
	{
		// Incremented before the task starts, so from page 1 the next request asks for page 2.
		this.pageIndex += 1;
		  (new ShopShoppingListLoadTask(this)).execute(new String[]{action});
		  
	}
	
	
	final String requestCategories()
	{
	     HashMap  entityMap = new HashMap();
	     entityMap.put("servicename", "ProductService");
	     entityMap.put("action", "getcategory");
	     entityMap.put("orgID", ZkbrApplication.getOrgId());

		ServerRequest request = new ServerRequest();
		
		return request.postMap(entityMap,"");
	}
	
	
	final String requestProducts()
	{
		HashMap  entityMap = new HashMap();
		entityMap.put("servicename", "ProductService");
		entityMap.put("action", "getcouponproduct");
		entityMap.put("orgID",ZkbrApplication.getOrgId());
		// The only difference from requestCategoryProducts is that no categoryID is sent here.
		entityMap.put("couponID", String.valueOf(this.couponId));
		entityMap.put("pageIndex", String.valueOf(this.pageIndex));
		
		ServerRequest  request= new ServerRequest();
		
		return request.postMap(entityMap, "");
	}
	
	final String requestCategoryProducts()
	{
		HashMap  entityMap = new HashMap();
		entityMap.put("servicename", "ProductService");
		entityMap.put("action", "getcouponproduct");
		entityMap.put("orgID",ZkbrApplication.getOrgId());
		entityMap.put("categoryID", String.valueOf(this.categoryId));
		entityMap.put("couponID", String.valueOf(this.couponId));
		entityMap.put("pageIndex", String.valueOf(this.pageIndex));
		
		ServerRequest  request= new ServerRequest();
		
		return request.postMap(entityMap, "");
	}
	
	public void onCategoriesLoaded(String jsonString)
	{
	    // Unlike the product load, there is no "}" check here. A non-JSON reply throws
	    // JSONException, shows the toast and leaves categories empty; the label is reset to "all
	    // categories" either way.
	    this.categories.clear();
	    
	    this.categoryText.setText("所有分类");
	 
		JSONArray jsonArray;
		try
		{
		  JSONObject jsonObject = new JSONObject(jsonString);
		  jsonArray = jsonObject.getJSONArray("Result");
		
		  for(int i=0;  i <jsonArray.length();i++)
		  {
			JSONObject productObj =   jsonArray.getJSONObject(i);
			
			Map  categoryMap = new HashMap();
			categoryMap.put("name", productObj.getString("CategoryName"));
			categoryMap.put("id", productObj.getString("CategoryID") );
			
			this.categories.add(categoryMap);
		   }
					
		 } 
		
		catch (JSONException exception) 
		{
			Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * 下拉按钮监听器
	 */
	View.OnClickListener dropdownListener = new View.OnClickListener()
	{
		// Toggles the popup: the first click creates and shows it, and later clicks show it if
		// hidden or dismiss it if showing.
		public void onClick(View view) 
		{
		    if(categoryPopup!=null)
		    {
		    	if(!categoryPopup.isShowing())
		    	{
		    		showCategoryPopup(view);
		    	}
		    	else
		    	{
		    		categoryPopup.dismiss();
		    	}
		    }else
		    {
		    	showCategoryPopup(view);
		    }
		}
	};
	
	
	@Override
	protected void initViews() 
	{
		
		setContentView(R.layout.coupon_shop_list_layout);
		
		 this.loadingHelper = new LoadingDialog(this);
		 
		 this.categoryText = (TextView)this.findViewById(R.id.category_text);
		 this.categoryText.setText("所有分类");
		 this.categoryBar = (ViewGroup)this.findViewById(R.id.category_bar);
		 this.categoryBar.setOnClickListener(this.dropdownListener);
		
		 this.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		 this.cartManager = CartDao.getInstance(this.context);
		 this.cartLayout = (RelativeLayout)this.findViewById(R.id.cart_layout);
		 this.cartLayout.setOnClickListener(this.cartClickListener);
		
		 // ---------------------------------     购物车动画层和按钮 
		 this.motionImage = (ImageView)this.findViewById(R.id.ivMotion);
		 this.cartNumberText = (TextView)this.findViewById(R.id.tv_cart_number);
		 
		 this.checkoutButton = (ImageButton)this.findViewById(R.id.btnCheckout);
		 this.checkoutButton.setOnClickListener(this.cartClickListener);
		 // ---------------------------------     购物车动画层和按钮 
		 
		 
		 // 装载 ListView  底部视图
		 this.footerView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.list_footer,null);
		 
		 // progress bar
		 this.progressBar = (ProgressBar)this.footerView.findViewById(R.id.progress_bar);
		 // The progress bar stays hidden until loading starts, and the footer text invites a pull
		 // to load more.
		 this.progressBar.setVisibility(View.GONE);
		 
		 // TextView
		 this.loadingMsgText = (TextView)this.footerView.findViewById(R.id.loading_msg);
		 this.loadingMsgText.setText("下拉加载更多..");
		 
		 //绑定listview
		
		 this.productListView = (ListView)this.findViewById(R.id.listview_product);
		 // The footer is added before setAdapter, the order that older ListView versions require.
		 this.productListView.addFooterView(this.footerView);
		 
		 this.productAdapter = new CouponStoreAdapter(this.context);
		 this.productAdapter.setItemClickListener(this.addToCartListener);
		 
		 this.productListView.setAdapter(this.productAdapter);
		 this.productListView.setOnItemClickListener(this.itemClickListener);
		 this.productListView.setOnScrollListener(this.scrollListener);
		 

		 this.products = new ArrayList();
		 this.httpRequest = new ServerRequest();
		 
		 
		 // 填充购物车数量
		 
		 this.cartCount = this.cartManager.getQuantityByOrderType(this.orderType);
		 // The badge is filled once here and refreshed again on every resume by refreshCartCount.
		 this.cartNumberText.setText(String.valueOf(this.cartCount));
	  
	}
	
	/**
	 * ListView监听器
	 */
	
	AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);
	
	
	AdapterView.OnItemClickListener itemClickListener =  new NoOpItemClickListener(this);
	
	@Override
	protected void onResume() {
		refreshCartCount();
		
		if(FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equals("1"))
		{
			
		}
		super.onResume();
		
		Bundle  extras = this.getActivityExtras();
		
		if(extras!=null)
		{
			// Unlike the address and confirm screens, any couponID is taken here, including 0 when
			// the extra is missing.
			this.couponId = extras.getLong("couponID");
			// Each resume that has extras starts a new load with requestAction, and pageIndex is
			// not reset here.
			this.loadTask = new  ShopShoppingListLoadTask(this);
			this.loadTask.execute(new String[]{this.requestAction});
			
		}
	}
	

}
