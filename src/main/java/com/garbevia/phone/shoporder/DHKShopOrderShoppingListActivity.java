/*
 * Shows a paged product list for one shop order type, with three tabs (all, recommended, focus), a
 * category drop-down, a cart counter and an animation that flies a product picture toward the
 * checkout button. The request methods build parameter maps and post them through ServerRequest,
 * and the parse methods turn the JSON replies into the products and categories lists that the
 * adapters show. The fields pageIndex, recommendFlag, categoryId and focusCategoryMode are shared
 * state that choose which request is sent and whether results replace or extend the list.
 * initViews must run before onResume or any parse method, because those use the views and the
 * products list it creates.
 */
package com.garbevia.phone.shoporder;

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
import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.R;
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
 * product list of a shop order, with category filter and cart
 */
public class DHKShopOrderShoppingListActivity extends BaseActivity implements ProductImageTabListener{
	private ServerRequest requestHelper = null;
	
	String keyword = "";
	private StoreAdapter productAdapter ;
	List products = null;
	
	TextView cartCountText = null;
	CartDao cartManager = null;
	private RelativeLayout cartLayout = null;
	private ImageButton checkoutButton = null;
	Animation shakeAnimation = null;
	private ListView productList;
	private int cartNumber = 0;
	
	/**
	 * Starts at 1. loadMore raises it before each fetch and onImageSelected sets it back to 1.
	 * parseProducts clears the list only while it is 1 or less, so page 2 onward is appended.
	 */
	int pageIndex = 1;
	Bitmap flyBitmap;
	boolean popupOpen;
	long categoryId = 0; 
	/**
	 * Holds the selected tab index (0, 1 or 2) and is sent as isRecommend.
	 */
	private int recommendFlag = 0;
	/**
	 * Set to true only by the tab with index 2. It picks which action requestCategoryProducts
	 * sends.
	 */
	private boolean focusCategoryMode = false;
	
	LoadingDialog loadingHelper;
	boolean loadFinished = false;
	private LinearLayout footerView = null;
	ProgressBar progressBar = null;
	TextView loadingMsg = null;
	
	private ImageView motionImage;
	/**
	 * Filled by animateToCart with the source view's left, top, width and height, in that order.
	 */
	int[] motionRect = new int[4];
	
	ViewGroup categoryBar;
	TextView categoryText;
	/**
	 * Each entry is a map with the keys "name" and "id". These keys must match the from-array
	 * given to the SimpleAdapter in showCategoryPopup.
	 */
	private ArrayList categories = new ArrayList();
	PopupWindow categoryPopup = null;
	ListView popupList;
	
	DHKLoadDataTask loadTask = null;
    /**
     * With base "B", productId "P1" and seq "2", this returns "B/ProductImage/P1/S2.JPG". An empty
     * base returns the DefaultImageUrl stored in user info.
     */
    private final String buildImageUrl(String productId, String imageUrl, String seq){
		if(imageUrl.equalsIgnoreCase("") && imageUrl.equalsIgnoreCase("")) return ZkbrApplication.getUserInfo("DefaultImageUrl");
		return imageUrl+"/ProductImage/"+productId+"/S"+seq+".JPG";
    }
	
    /**
     * Counts only cart items of the current orderType.
     */
    final void refreshCartNumber(){
		cartNumber = cartManager.getQuantityByOrderType(orderType);
		cartCountText.setText(String.valueOf(cartNumber));
	}
	String action = "initData";
	/**
	 * Sent as orderType in every product request and used to count cart items.
	 */
	String orderType = "45";
		
	/**
	 * loadFinished stays true until onImageSelected clears it.
	 */
	final void onLoadFinished(){
		progressBar.setVisibility(View.INVISIBLE);
		loadingMsg.setText("数据加载完毕");
		loadFinished = true;
	}
	

	/**
	 * Fills products from the "Result" array. Each product's name is ProductName followed by Spec,
	 * and its image URL comes from buildImageUrl.
	 */
	final void parseProducts(String result){
		if(pageIndex <= 1) products.clear();
		try{
			// A reply that does not end in "}" is treated as the end of the data: the footer
			// switches to its finished state and nothing is added.
			if(result.endsWith("}")){
				JSONObject json = new JSONObject(result);
				JSONArray resultarray = json. getJSONArray("Result");

				for(int index=0; index < resultarray.length(); index++){
					JSONObject item = resultarray.getJSONObject(index);
					CartItem product = new CartItem();
					product.productId = item.getString("ProductID");
					product.imageUrl = buildImageUrl(product.productId, item.getString("ImageUrl"), item.getString("SerialNo") );
					product.name = item.getString("ProductName")+item.getString("Spec");
					product.price = item.getString("Price");
					product.pv = item.getString("PV");
					products.add(product);
				}
			}else{
				onLoadFinished();
			}
			
			productAdapter.setItems(products);
			productAdapter.notifyDataSetChanged();
		}catch(JSONException e) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Unlike the product requests, this one sends no paging or orderType, only the organisation
	 * id.
	 */
	final String requestCategories(){
		HashMap paramMap = new HashMap();
		paramMap.put("servicename", "ProductService");
		paramMap.put("action", "getcategory");
		paramMap.put("orgID", ZkbrApplication.getOrgId());
		return new ServerRequest().postMap(paramMap, "");
	}

	final String requestAllProducts(){
		HashMap paramMap = new HashMap();
		paramMap.put("servicename","ProductService");
		paramMap.put("action","getproductall");
		paramMap.put("orgID", ZkbrApplication.getOrgId());
		paramMap.put("isRecommend", String.valueOf(recommendFlag));
		paramMap.put("pageIndex", String.valueOf(pageIndex));
		paramMap.put("orderType", orderType);
		return new ServerRequest().postMap(paramMap, "");
	}

	/**
	 * Adds customerID, so the server can answer with this customer's focus products.
	 */
	final String requestFocusProducts(){
		HashMap paramMap = new HashMap();
		paramMap.put("servicename","ProductService");
		paramMap.put("action","getproductfocusall"); 
		paramMap.put("orgID", ZkbrApplication.getOrgId());
		paramMap.put("customerID", ZkbrApplication.getCustomerId());
		paramMap.put("isRecommend", String.valueOf(recommendFlag));
		paramMap.put("orderType", orderType);
		paramMap.put("pageIndex", String.valueOf(pageIndex));
		return new ServerRequest().postMap(paramMap, "");
	}

	/**
	 * In focus mode the map has customerID and no isRecommend. Otherwise it carries isRecommend
	 * and no customerID.
	 */
	final String requestCategoryProducts(){
		HashMap paramMap = new HashMap();
		paramMap.put("servicename","ProductService");
		if(!focusCategoryMode) {
			paramMap.put("action","getbycategoryid");
			paramMap.put("orgID", ZkbrApplication.getOrgId());
			paramMap.put("isRecommend", String.valueOf(recommendFlag));
			paramMap.put("categoryID", String.valueOf(categoryId));
			paramMap.put("orderType", orderType);
			paramMap.put("pageIndex", String.valueOf(pageIndex));
		}else {
			paramMap.put("action","getproductfocusbycategoryid");
			paramMap.put("orgID", ZkbrApplication.getOrgId());
			paramMap.put("customerID", ZkbrApplication.getCustomerId());
			paramMap.put("categoryID", String.valueOf(categoryId));
			paramMap.put("orderType", orderType);
			paramMap.put("pageIndex", String.valueOf(pageIndex));
		}
		return new ServerRequest().postMap(paramMap, "");
	}
	@Override
	protected void initViews() {
		setContentView(R.layout.shop_list_layout);
		loadingHelper = new LoadingDialog(this);
		
		categoryText = (TextView) findViewById(R.id.category_text);
		categoryText.setText("所有分类");
		categoryBar = (ViewGroup)findViewById(R.id.category_bar);
		categoryBar.setOnClickListener(categoryClickListener);
		
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		cartManager = CartDao.getInstance(context);
		cartLayout = (RelativeLayout)this.findViewById(R.id.cart_layout);
		cartLayout.setOnClickListener(cartClickListener);
		
		motionImage = (ImageView)this.findViewById(R.id.ivMotion);
		cartCountText = (TextView)this.findViewById(R.id.tv_cart_number);
		checkoutButton = (ImageButton)this.findViewById(R.id.btnCheckout);
		checkoutButton.setOnClickListener(cartClickListener);
		
		// The footer is added to the list before setAdapter, which older Android versions require
		// for footers.
		footerView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.list_footer, null);
		progressBar = (ProgressBar)footerView.findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);
		loadingMsg = (TextView)footerView.findViewById(R.id.loading_msg);
		loadingMsg.setText("下拉加载更多..");
		
		productList = (ListView) this.findViewById(R.id.listview_product);
		productList.addFooterView(footerView);
		productAdapter = new StoreAdapter(context);
		productAdapter.setItemClickListener(productAddListener);
		productList.setAdapter(productAdapter);
		
		productList.setOnItemClickListener(itemClickListener);
		productList.setOnScrollListener(scrollListener );
		products = new ArrayList();
		requestHelper = new ServerRequest();
		// The cart count is shown at once, before any network load.
		cartNumber = cartManager.getQuantityByOrderType(orderType);
		cartCountText.setText(String.valueOf(cartNumber));
		ProductImageTab imageTab = (ProductImageTab)findViewById(R.id.producttab);
		// The order of these titles gives the imageIndex values 0, 1 and 2 that onImageSelected
		// receives.
		ArrayList imageTitles = new ArrayList();
		imageTitles.add("所有产品");
		imageTitles.add("推荐产品");
		imageTitles.add("关注产品");
		imageTab.setTabTitles(imageTitles);
		imageTab.setTabListener(this);
	}

	@Override
	public void onImageSelected(int imageIndex, String action) {
		// A tab switch resets paging and the finished flag, so the next parse replaces the list
		// and scrolling can load again.
		pageIndex = 1;
		recommendFlag = imageIndex;
		categoryText.setText("所有类别");
		loadingMsg.setText("下拉加载更多..");
		loadFinished = false;
		loadTask = new DHKLoadDataTask(this);
		// For example, index 2 turns on focus mode and runs "productFocus". Index 0 or 1 turns it
		// off and runs "checkonProducts", with recommendFlag sent as 0 or 1.
		if(imageIndex > 1) {//if you are not the recommend or all products, you are the focus products
			focusCategoryMode = true;
			this.action = "productFocus";
	    	loadTask.execute(this.action);
			
		}else{
			focusCategoryMode = false;
			this.action = "checkonProducts";
	        loadTask.execute(this.action);
		} 
	}
	void showCategoryPopup(View ancher){
		int categoryBarWidth = ancher.getWidth();
		
		// The popup is built only on the first call, so its width comes from the anchor at that
		// moment and later width changes are not applied.
		if(categoryPopup == null){
			categoryPopup = new PopupWindow(context);
			categoryPopup.setWidth(categoryBarWidth);
			
			categoryPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.popup_category_bg));
			categoryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			ViewGroup view = (ViewGroup)getLayoutInflater().inflate(R.layout.popup_dropdown, null);
			popupList = (ListView)view.findViewById(R.id.pop_list);
			popupList.setItemsCanFocus(false);
			popupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			popupList.setOnItemClickListener(new DHKCategoryItemClickListener(this));
			categoryPopup.setContentView(view);
			categoryPopup.setFocusable(true);
			categoryPopup.setTouchable(true);
			categoryPopup.setOnDismissListener(new DHKPopupDismissListener(this));
		}
		// A new adapter is built on every open, so the list always shows the latest parsed
		// categories.
		SimpleAdapter adapter = new SimpleAdapter(this, 
												this.categories,
												R.layout.popup_dropdown_category,
												new String[]{"name", "id"},
												new int[]{R.id.item_name, R.id.item_id}); 
		popupList.setAdapter(adapter);
		int xoff = 0;
		int yoff = 5;
		categoryPopup.showAsDropDown(ancher, xoff, yoff);
	}

	/**
	 * These field initializers run during construction, so the listener objects already exist when
	 * initViews attaches them.
	 */
	View.OnClickListener productAddListener = new DHKAddToCartClickListener(this);

	View.OnClickListener cartClickListener = new DHKCartClickListener(this);

	AbsListView.OnScrollListener scrollListener = new DHKShoppingListScrollListener(this);
	
	/**
	 * The listener is set before startAnimation so that it sees the start and end of this run.
	 */
	private void runFlyAnimation(View v, AnimationSet set){
    	Animation.AnimationListener rainyAnimationListener = new DHKRecycleAnimationListener(this, v);
		set.setAnimationListener(rainyAnimationListener);
		v.setVisibility(View.VISIBLE);
		v.bringToFront();
		v.startAnimation(set);
    }
    void animateToCart(View sourceImage){
    	// The flying image is a captured bitmap of the source view, shown in the separate
    	// motionImage overlay rather than in the view itself.
    	flyBitmap = BitmapUtils.captureView(sourceImage);
    	motionImage.setImageBitmap(flyBitmap );
		motionImage.setVisibility(View.VISIBLE);
    	int[] parentLocation = new int[2];
    	((View)sourceImage.getParent()).getLocationInWindow(parentLocation);
    	motionImage.layout(sourceImage.getLeft(), sourceImage.getTop(),
    			sourceImage.getLeft() + sourceImage.getWidth(),sourceImage.getTop() + sourceImage.getHeight());
    	motionRect[0] = sourceImage.getLeft();
    	motionRect[1] = sourceImage.getTop();
    	motionRect[2] = sourceImage.getWidth();
    	motionRect[3] = sourceImage.getHeight();
		float endScale = 0.36f;
		int[] checkoutPosition =  new int[2];
		checkoutButton.getLocationInWindow(checkoutPosition);
		// The animation starts at the parent's window position. Its x end is the checkout x
		// divided by endScale plus 30, so a checkout x of 300 gives about 863 (300/0.36 + 30). Its
		// y end is the checkout y plus 20.
		Animation translateAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 
																parentLocation[0],
																TranslateAnimation.ABSOLUTE,
																checkoutPosition[0]/endScale + 30,
																TranslateAnimation.ABSOLUTE,
																parentLocation[1],
																TranslateAnimation.ABSOLUTE,
																checkoutPosition[1] + 20);
		translateAnimation.setDuration(650);
		translateAnimation.setInterpolator(new DecelerateInterpolator());
		// With this constructor the pivot (1,1) is in absolute pixels, so the image shrinks to 36%
		// toward its top-left corner.
		Animation scaleAnimation = new ScaleAnimation(1.0f,endScale,1.0f,endScale,1.0f,1.0f);
		scaleAnimation.setDuration(650);
		scaleAnimation.setInterpolator(new DecelerateInterpolator());
		Animation alphaAnimation= new AlphaAnimation(1.0f,0.3f);
		alphaAnimation.setDuration(650);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		// false lets each child keep its own decelerate interpolator. All three last 650 ms and
		// run together, and fillAfter false drops the final state when the animation ends.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimation);
		set.addAnimation(scaleAnimation);
		set.addAnimation(alphaAnimation);
		runFlyAnimation(motionImage, set);
    }
    
	AdapterView.OnItemClickListener itemClickListener = new DHKShoppingListItemClickListener(this);

	View.OnClickListener categoryClickListener = new DHKPopupToggleListener(this);

	/**
	 * The page is raised before the task starts, so the request methods read the next page number.
	 */
	public void loadMore(String action) {
		++pageIndex;
		new DHKLoadDataTask(this).execute(action);
	}
	/**
	 * The list is cleared first, so a JSON error leaves only the categories parsed before it. The
	 * label is reset to the all-categories text.
	 */
	public void parseCategories(String result){
    	categories.clear();
    	categoryText.setText("所有分类");
    	try{
			JSONObject json = new JSONObject(result);
			JSONArray resultarray = json. getJSONArray("Result");

			for(int index=0; index < resultarray.length(); index++){
				JSONObject item = resultarray.getJSONObject(index);
				Map category = new HashMap();
				String id = item.getString("CategoryID");
				category.put("name", item.getString("CategoryName"));
				category.put("id", id);
				this.categories.add(category);
			}
		}catch(JSONException e) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
		}
    	
    }
	@Override
	protected void onResume() {
		// The count is refreshed first, so returning from the cart page shows the current
		// quantity. Then every resume starts a fresh "initData" load.
		refreshCartNumber();
		FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equals("1");
		super.onResume();
		loadTask = new DHKLoadDataTask(this);
    	loadTask.execute("initData");
	}
}
