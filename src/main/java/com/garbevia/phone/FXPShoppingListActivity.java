/*
 * Shows a paged, category-filtered product list with a cart badge and a "fly to cart" animation
 * for added items. initViews wires the views, listeners and adapter, then starts the first page
 * with loadNextPage. Pages come from requestCategoryProducts, and loadProducts parses them into
 * CartItem objects that are appended to the adapter. The category popup is built from the maps
 * that initCategories fills, and the badge is reread from the cart in onResume and
 * refreshCartCount. The fields pageIndex, categoryId, loadingDone and products hold the paging
 * state between these calls.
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
import com.garbevia.phone.adapter.ShopAdapter;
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

public class FXPShoppingListActivity extends BaseActivity implements ProductImageTabListener {
	
	FrameLayout progressLayout = null;
	/**
	 * Not read or written anywhere in this class.
	 */
	boolean popupOpen;
	private ServerRequest requestService = null;
	/**
	 * Sent as the categoryid parameter of each page request. initViews sets it to the id of the
	 * first entry that initCategories adds.
	 */
	String categoryId="";
	/**
	 * Buffer for one parsed page only. loadProducts clears it before parsing, so it never holds
	 * earlier pages.
	 */
	List products = null;
	/// cart data members
	TextView cartCountText = null ;
	CartDao cart = null ;
	private RelativeLayout cartLayout = null;
	private ImageButton checkoutButton = null;
	private ImageView motionImage;
	Animation shakeAnimation = null;
	/**
	 * Cached copy of the cart's total quantity. It is reloaded from the cart in initViews,
	 * refreshCartCount and onResume.
	 */
	private int cartCount = 0;
	
	///-----------------load more request data members----------------
	private int pageIndex = 0;;
	/**
	 * Kept as a string because it goes straight into a name/value request parameter.
	 */
	String pageSize = "10";
	/**
	 * Set by onLoadComplete. Nothing in this class resets it.
	 */
	boolean loadingDone= false;
	Bitmap productBitmap;
	/**
	 * The footer shown below the product list.
	 */
	private LinearLayout footerView = null;
	ProgressBar footerProgress = null;
	private TextView footerMessage = null;
	
	private ListView productList;
	///******** category popup window
	TextView categoryText;
	PopupWindow categoryPopup = null;
	View.OnClickListener categoryClickListener = new ToggleMenuClickListener(this);
	
	///-----------------show popup category menu when clicked ----------------
	ListView popupList;
	ArrayList categories;
	ViewGroup categoryBar;
	///-----------------the product list item click listener ----------------
	/**
	 * On click listener for item click.
	 */
	AdapterView.OnItemClickListener itemClickListener = new ItemClickNoOpListener(this);
	/**
	 * Click listener for add to cart
	 */
	View.OnClickListener addToCartListener = new FXPShoppingListAddToCartClickListener(this);
	private ShopAdapter productAdapter;
	@Override
	protected void initViews() {
		// The layout must be set before any findViewById call below, or those calls return null.
		setContentView(R.layout.fxp_shop_list_layout);
		categories = new ArrayList();
		// Categories must be filled first, because the popup adapter in showCategoryPopup reads
		// this list.
		this.initCategories();
		categoryText = (TextView)this.findViewById(R.id.category_text);
		// The default title and id match the first map added in initCategories, so the label and
		// the requested category agree on start.
		categoryText.setText("红葡萄酒");
		categoryId = "391976";
		categoryBar = (ViewGroup)this.findViewById(R.id.category_bar);
		categoryBar.setOnClickListener(this.categoryClickListener);
		
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		
		cart = CartDao.getInstance(context);
		cartLayout = (RelativeLayout) findViewById(R.id.cart_layout);
		cartLayout.setOnClickListener(this.cartClickListener);
		motionImage = (ImageView) findViewById(R.id.ivMotion);
		cartCountText = (TextView) findViewById(R.id.tv_cart_number);
		checkoutButton = (ImageButton)findViewById(R.id.btnCheckout);
		checkoutButton.setOnClickListener(this.cartClickListener);
		
		progressLayout = (FrameLayout) findViewById(R.id.progressLayout);
		progressLayout.setVisibility(View.INVISIBLE);
		
		// The footer is inflated with a null parent, so it takes no layout params from the list
		// until addFooterView attaches it.
		footerView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.list_footer, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.progress_bar);
		footerMessage = (TextView) footerView.findViewById(R.id.loading_msg);
		
		productList = (ListView) findViewById(R.id.listview_product);
		// The footer is added before setAdapter, which older Android ListView versions require for
		// headers and footers.
		productList.addFooterView(footerView);
		
		productAdapter = new ShopAdapter(context);
		// The adapter receives the add-to-cart listener, so per-row buttons call back into this
		// activity rather than the list's item click.
		productAdapter.setItemClickListener(this.addToCartListener);
		productList.setAdapter(productAdapter);
		productList.setOnItemClickListener(itemClickListener);
		productList.setOnScrollListener(this.scrollListener);
		products = new ArrayList();
		requestService = new ServerRequest();
		//load the first page		
		progressLayout.setVisibility(View.VISIBLE);
		progressLayout.bringToFront();
		this.loadNextPage();
		cartCount = cart.getTotalQuantity();
		cartCountText.setText(String.valueOf(cartCount));
		ProductImageTab tab=(ProductImageTab)findViewById(R.id.producttab);
		ArrayList titles = new ArrayList();
		titles.add("所有产品");
		titles.add("推荐产品");
		titles.add("关注产品");
		tab.setTabTitles(titles);
		tab.setTabListener(this);
		
	}
	
	@Override
	public void onImageSelected(int position,String imgSrc)
	{
		Toast.makeText(context,
				"Clicked on index:"+position+"; "+imgSrc, 
				Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Appends the product id and a fixed file name to the server file address. For example, id 123
	 * gives the file address followed by 123/s1.jpg.
	 */
	final String buildImageUrl(String productId)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(ZkbrApplication.getFileAddress());
		builder.append(productId);
		builder.append("/s1.jpg");
		return builder.toString();
	}
	/**
	 * The popup and its list are created once, on the first call, and reused afterwards. Its width
	 * is fixed to the anchor's width at that moment.
	 */
	void showCategoryPopup(View v)
	{
		int width = v.getWidth();
        if (categoryPopup == null) {
			
			categoryPopup = new PopupWindow(context);
			categoryPopup.setWidth(width);
			categoryPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_category_bg)); 
			categoryPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.popup_dropdown, null);
		    popupList = (ListView) root.findViewById(R.id.pop_list);
		    popupList.setItemsCanFocus(false);
		    popupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		    popupList.setOnItemClickListener(new PopupItemClickListener(this));
			categoryPopup.setContentView(root);
            categoryPopup.setFocusable(true);
            categoryPopup.setTouchable(true);
            categoryPopup.setOnDismissListener(new FXPShoppingListPopupDismissListener(this));
        } 
        
        // A new SimpleAdapter is built on every call, binding each map's name and id keys to the
        // two row text views.
        SimpleAdapter adapter = new SimpleAdapter(this, categories,
        		R.layout.popup_dropdown_category,new String[] {"name", "id"}, new int[] { R.id.item_name, R.id.item_id});  
        popupList.setAdapter(adapter);
    	
        // Drops the popup below the anchor, shifted 5 pixels down.
        categoryPopup.showAsDropDown(v,0,5);
	}
	
	/**
	 * Shows the moving image above its siblings and starts the combined animation.
	 * FlyAnimationEndListener is attached as the set's listener for this run.
	 */
	private void playAnimation(View flyImg,AnimationSet set)
	{
		set.setAnimationListener(new FlyAnimationEndListener(this,flyImg) );
		flyImg.setVisibility(View.VISIBLE);
		flyImg.bringToFront();
		flyImg.startAnimation(set); // 开始动画
	}
	
	/**
	 * Holds the last animated row view's bounds as left, top, width, height, filled by flyToCart.
	 */
	int[] itemBounds = new int[4];
	/*left,top,width,height*/
	void flyToCart(View v)
	{
		///show the image to be animated
		productBitmap = BitmapUtils.captureView(v);
		this.motionImage.setImageBitmap(productBitmap);
		this.motionImage.setVisibility(View.VISIBLE);
		int imgLocation[] = new int[2];
		View container = (View)v.getParent();
		// The start point is the parent container's window position, not the view's own position.
		container.getLocationInWindow(imgLocation);
		
		// Places the overlay image at the tapped view's bounds relative to its parent before
		// animating.
		motionImage.layout(v.getLeft(), v.getTop(), v.getLeft() + v.getWidth(), v.getTop() + v.getHeight());
		this.itemBounds[0] = v.getLeft();
		this.itemBounds[1] = v.getTop();
		this.itemBounds[2] = v.getWidth();
		this.itemBounds[3] = v.getHeight();
		int start_location[] = new int[2];  
		
		checkoutButton.getLocationInWindow(start_location);
		// Moves from the container's window position to the checkout button's. The target x is
		// divided by 0.36, the same factor as the scale below. For example, a button at x=300
		// gives a target of 300/0.36+30, about 863.
		Animation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, imgLocation[0],     
                Animation.ABSOLUTE, start_location[0]/0.36f+30, Animation.ABSOLUTE, imgLocation[1],     
                Animation.ABSOLUTE,start_location[1]+20);   
        
		translateAnimation.setDuration(650);   
		translateAnimation.setInterpolator(new DecelerateInterpolator());
        
        // Shrinks to 36% on both axes around a pivot at absolute point (1,1), near the image's
        // top-left corner.
        Animation scaleAnimation=new ScaleAnimation(1.0f, 0.36f, 1.0f, 0.36f, 1.0f, 1.0f);   
        scaleAnimation.setDuration(650);   
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        
        Animation alphaAnimation =new AlphaAnimation(1.0f,0.30f);   
        alphaAnimation.setDuration(650);   
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
   
        // Passing false gives each child animation its own interpolator. All three run 650 ms
        // together.
        AnimationSet set = new AnimationSet(false);     
        // With fill-after off, the image's transform does not stay applied once the set ends.
        set.setFillAfter(false);     
        set.addAnimation(translateAnimation);     
        set.addAnimation(scaleAnimation);     
        set.addAnimation(alphaAnimation);  
        this.playAnimation(motionImage, set);
	}
	
	final void refreshCartCount()
	{
		this.cartCount = cart.getTotalQuantity();
		this.cartCountText.setText(String.valueOf(this.cartCount));
	}
	
	/**
	 * Builds form parameters for the product service. It uses the current pageIndex, so it must be
	 * called after loadNextPage has incremented it.
	 */
	final String requestCategoryProducts()
	{
		List params = new ArrayList();
		params.add(new BasicNameValuePair("servicename", "ProductService"));
		params.add(new BasicNameValuePair("action", "getbycategoryid"));
		params.add(new BasicNameValuePair("pagesize", pageSize));
		params.add(new BasicNameValuePair("pageindex", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("categoryid", categoryId));
		return requestService.post(params, "");
	}
	
	public void loadProducts(String response)
	{
		try {
			// The Result field is a string holding JSON, so it is parsed a second time as an
			// array.
			JSONObject data = new JSONObject(response);
			String result = data.getString("Result");

			products.clear();
			if (result != null && !result.equals(""))
			{
				JSONArray product_array = new JSONArray(result);
				// Formats prices and PV to two decimals. For example, a MemberPrice of 12.5
				// becomes 12.50.
				DecimalFormat format = new DecimalFormat("0.00");
				for (int i = 0; i < product_array.length(); i++)
				{
					JSONObject product_object = (JSONObject) product_array.get(i);
					CartItem item = new CartItem();
					String productId = product_object.getString("ProductID");
					item.imageUrl = buildImageUrl(productId);					
					item.productId = product_object.getString("ProductID");
					item.name = product_object.getString("ProductName");
					item.price = format.format(Double.valueOf(product_object.getString("MemberPrice")));
					item.pv = format.format(Double.valueOf(product_object.getString("PV")));
					item.introduce = product_object.getString("Introduce");
					products.add(item);
				}
			} 			
			// Items reach the adapter only after the whole array parses. An exception partway
			// through adds nothing from that page.
			if (products.size() > 0)
			{
				productAdapter.addItems(products);
				productAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// Any JSON or number-format failure is only logged, and the list keeps its earlier
			// pages.
			Log.e(AppConstants.errorLogName, e.getMessage());
		}
	}
	public void loadNextPage()
	{
		this.pageIndex ++;
		LoadShoppingListTask task = new LoadShoppingListTask(this);
		task.execute();
	}
	
	/**
	 * Each map has name and id keys, matching the from keys used by the popup adapter in
	 * showCategoryPopup.
	 */
	public void initCategories()
	{
		categories.clear();
		Map temp = new HashMap();
		temp.put("name", "红葡萄酒");
		temp.put("id", "391976");
		categories.add(temp);
		temp = new HashMap();
		temp.put("name", "白葡萄酒");
		temp.put("id", "391977");
		categories.add(temp);
		temp = new HashMap();
		temp.put("name", "甜酒");
		temp.put("id", "392293");
		categories.add(temp);
		temp = new HashMap();
		temp.put("name", "香槟酒");
		temp.put("id", "1278760");
		categories.add(temp);
		temp = new HashMap();
		temp.put("name", "起泡酒");
		temp.put("id", "1281778");
		categories.add(temp);
		
	}
	
	/**
	 * Hides the spinner and sets loadingDone, so no further page is requested.
	 */
	final void onLoadComplete()
	{
		footerProgress.setVisibility(View.INVISIBLE);
		footerMessage.setText("加载更多");
		loadingDone = true;
	}
	
	View.OnClickListener cartClickListener = new CartClickListener(this);

	AbsListView.OnScrollListener scrollListener = new FXPShoppingListScrollListener(this);
	@Override
	protected void onResume() {
		// Rereads the cart total, so quantity changes made on other screens show in the badge on
		// return.
		this.refreshCartCount();
		String loadFlag = FrameActivityGroup.getInstance()
				.getStringExtra("isFromHomePage");
		
		if(loadFlag.equals("1")){
		}
		
		super.onResume();
	}
}
