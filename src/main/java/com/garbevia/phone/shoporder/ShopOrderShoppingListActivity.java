/*
 * Shows a pageable product list for one order type, with a cart badge, a category dropdown and a
 * three-tab filter. Tab picks, resumes and next-page requests each set pageIndex, recommendFlag
 * and focusMode, then start a ShoppingListLoadTask with an action string. The request* methods
 * read those same fields to build the ServerRequest parameters. parseProductList and
 * parseCategories turn the JSON replies into the products and categories lists. Page 1 replaces
 * the products list and later pages append to it. flyToCart animates a snapshot of a tapped row
 * onto the checkout button.
 */
package com.garbevia.phone.shoporder;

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

public class ShopOrderShoppingListActivity extends BaseActivity implements ProductImageTabListener {
  LoadingDialog loadingDialog;
  TextView categoryText;
  ViewGroup categoryBar;
  String keyword = "";
  /**
   * Starts null and is only created in initViews, so parseProductList must not run before
   * initViews.
   */
  List products = null;
  private StoreAdapter productAdapter;
  private ListView productList;
  private ServerRequest requestClient = null;
  TextView cartCountText = null;
  CartDao cartManager = null;
  private RelativeLayout cartLayout = null;
  private ImageButton checkoutButton = null;
  private ImageView motionImage;
  Animation shakeAnimation = null;
  private int cartCount = 0;
  // 分页设置
  int pageIndex = 1;
  long categoryId = 0;
  /**
   * Holds the selected tab position: 0 or 1 for the plain tabs, and 2 when focusMode is on. It is
   * sent as isRecommend.
   */
  private int recommendFlag = 0;
  private boolean focusMode = false;
  boolean loadingDone = false;
  private LinearLayout footerView = null;
  ProgressBar progressBar = null;
  TextView loadingMessage = null;
  /**
   * Holds left, top, width and height of the row last passed to flyToCart, in its parent's
   * coordinates.
   */
  int[] flyBounds = new int[4];
  private ArrayList categories= new ArrayList();
  PopupWindow categoryPopup=null;
  ListView popupList;
  ShoppingListLoadTask loadTask = null;
  String action="initData";
  boolean popupOpen;
  Bitmap flyBitmap;
  String orderType="10";
  private String saleFormType = "";
  View.OnClickListener addToCartListener = new ShoppingListAddToCartListener(this);
  View.OnClickListener cartClickListener = new ShoppingListCartListener(this);
  AbsListView.OnScrollListener scrollListener = new ShoppingListScrollListener(this);
  AdapterView.OnItemClickListener itemClickListener = new ShoppingListItemClickListener(this);
  View.OnClickListener categoryClickListener = new ShoppingListToggleListener(this);

  private String buildImageUrl(String productId, String imgRoot, String imgSerial) {
    String url = "";
    // An empty image root falls back to the user's DefaultImageUrl. Otherwise, for example, root
    // "R", product "12" and serial "3" give "R/ProductImage/12/S3.JPG".
    if (imgRoot.equalsIgnoreCase("") && imgRoot.equalsIgnoreCase(""))
      url = ZkbrApplication.getUserInfo("DefaultImageUrl");
    else
      url = imgRoot + "/ProductImage/" + productId + "/S" + imgSerial + ".JPG";
    return url;
  }

  void showCategoryPopup(View v) {
    // dropdown控件的宽度，就是anchor的宽度
    final int popupWidth = v.getWidth();

    // The popup is built once and reused, so its width stays fixed at the anchor width from the
    // first call.
    if (categoryPopup == null) {
      // 创建PopupWindow对象
      categoryPopup = new PopupWindow(context);
      categoryPopup.setWidth(popupWidth);
      categoryPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_category_bg));
      categoryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

      ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.popup_dropdown, null);
      popupList = (ListView) root.findViewById(R.id.pop_list);
      popupList.setItemsCanFocus(false);
      popupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      popupList.setOnItemClickListener(new ShoppingListCategoryClickListener(this));
      categoryPopup.setContentView(root);
      categoryPopup.setFocusable(true);
      categoryPopup.setTouchable(true);
      categoryPopup.setOnDismissListener(new ShoppingListDismissListener(this));
    }

    // A new adapter is built on every open, so categories parsed since the last open show up. Each
    // row maps "name" and "id" onto its two text views.
    SimpleAdapter ad = new SimpleAdapter(this, categories, R.layout.popup_dropdown_category,
        new String[] { "name", "id" }, new int[] { R.id.item_name, R.id.item_id });
    popupList.setAdapter(ad);
    categoryPopup.showAsDropDown(v, 0, 5);
  }

  private void startFlyAnimation(View imageView, AnimationSet set) {
    set.setAnimationListener(new ShoppingListAnimationListener(this, imageView));
    imageView.setVisibility(View.VISIBLE);
    imageView.bringToFront();
    imageView.startAnimation(set);
  }

  void flyToCart(View src_view) {
    // The moving image is a bitmap snapshot of the row, placed over the row's own bounds before it
    // starts moving.
    flyBitmap = BitmapUtils.captureView(src_view);
    motionImage.setImageBitmap(flyBitmap);
    motionImage.setVisibility(View.VISIBLE);

    View parent = (View) src_view.getParent();
    int[] coord_parent = new int[2];
    parent.getLocationInWindow(coord_parent);

    motionImage.layout(src_view.getLeft(), src_view.getTop(), src_view.getLeft() + src_view.getWidth(), src_view.getTop() + src_view.getHeight());
    flyBounds[0] = src_view.getLeft();
    flyBounds[1] = src_view.getTop();
    flyBounds[2] = src_view.getWidth();
    flyBounds[3] = src_view.getHeight();
    int[] coord = new int[2];
    checkoutButton.getLocationInWindow(coord);
    // Moves from the parent's window position toward the checkout button. The x target is divided
    // by 0.36, the same factor the scale shrinks to; a button at x=180 gives 30+180/0.36=530.
    Animation translateAnimation = new TranslateAnimation(
        Animation.ABSOLUTE,
        coord_parent[0],
        Animation.ABSOLUTE,
        30 + coord[0] / 0.36f,
        Animation.ABSOLUTE,
        coord_parent[1],
        Animation.ABSOLUTE,
        20 + coord[1]
        );
    translateAnimation.setDuration(650);
    translateAnimation.setInterpolator(new DecelerateInterpolator());

    // Shrinks to 36% around a pivot of (1,1) pixels.
    ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.36f, 1, 0.36f, 1, 1);
    scaleAnimation.setDuration(650);
    scaleAnimation.setInterpolator(new DecelerateInterpolator());

    AlphaAnimation alpha = new AlphaAnimation(1f, .3f);
    alpha.setDuration(650);
    alpha.setInterpolator(new DecelerateInterpolator());

    // false keeps each child's own interpolator. The translate, scale and fade all run together
    // for 650 ms.
    AnimationSet animationSet = new AnimationSet(false);
    // With fill-after off, the image drops its transformed look once the set ends.
    animationSet.setFillAfter(false);
    animationSet.addAnimation(translateAnimation);
    animationSet.addAnimation(scaleAnimation);
    animationSet.addAnimation(alpha);
    startFlyAnimation(motionImage, animationSet);
  }

  final void refreshCartCount() {
    // Only counts cart items of the current orderType, so the badge ignores items of other order
    // types.
    cartCount = cartManager.getQuantityByOrderType(orderType);
    cartCountText.setText(String.valueOf(cartCount));
  }

  final void showLoadComplete() {
    progressBar.setVisibility(View.INVISIBLE);
    loadingMessage.setText("数据加载完毕");
    // Records that paging has reached its end.
    loadingDone = true;
  }

  final void parseProductList(String response) {
    // Page 1 starts a fresh list; later pages keep earlier rows and append.
    if (pageIndex <= 1)
      products.clear();
    try {
      CartItem product = null;
      // A reply that does not end with "}" counts as no more data. The adapter is still refreshed,
      // so on page 1 the list shows empty.
      if (!response.endsWith("}")) {
        showLoadComplete();
      } else {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray array = jsonObject.getJSONArray("Result");
        for (int i = 0; i < array.length(); i++) {
          jsonObject = array.getJSONObject(i);
          product = new CartItem();
          product.productId = jsonObject.getString("ProductID");
          product.imageUrl = buildImageUrl(product.productId, jsonObject.getString("ImageUrl"),
              jsonObject.getString("SerialNo"));
          // The display name joins ProductName and Spec with no separator.
          product.name = jsonObject.getString("ProductName") + jsonObject.getString("Spec");
          product.price = jsonObject.getString("Price");
          product.pv = jsonObject.getString("PV");
          products.add(product);
        }
      }
      productAdapter.setItems(products);
      productAdapter.notifyDataSetChanged();
    } catch (JSONException e) { 
      Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
    }
  }

  final String requestCategories() {
    Map params = new HashMap();
    params.put("servicename", "ProductService");
    params.put("action", "getcategory");
    params.put("orgID", ZkbrApplication.getOrgId());
    // Each request method posts a fresh parameter map and returns the raw reply string. The reply
    // is not parsed here.
    return new ServerRequest().postMap(params, "");
  }

  final String requestAllProducts() {
    Map params = new HashMap();
    params.put("servicename", "ProductService");
    params.put("action", "getproductall");
    params.put("orgID", ZkbrApplication.getOrgId());
    params.put("isRecommend", String.valueOf(recommendFlag));
    // pageIndex is read at call time, so callers must advance or reset it before the task runs.
    params.put("pageIndex", String.valueOf(pageIndex));
    params.put("orderType", orderType);
    params.put("saleFormType", saleFormType);
    return new ServerRequest().postMap(params, "");
  }

  final String requestFocusProducts() {
    Map params = new HashMap();
    params.put("servicename", "ProductService");
    params.put("action", "getproductfocusall");
    params.put("orgID", ZkbrApplication.getOrgId());
    // The focus variants send the customer ID and leave out saleFormType.
    params.put("customerID", ZkbrApplication.getCustomerId());
    params.put("isRecommend", String.valueOf(recommendFlag));
    params.put("orderType", orderType);
    params.put("pageIndex", String.valueOf(pageIndex));
    return new ServerRequest().postMap(params, "");
  }

  final String requestCategoryProducts() {
    Map params = new HashMap();
    
    params.put("servicename", "ProductService");
    // focusMode, set by onImageSelected, decides between the plain category query and the
    // followed-products category query.
    if(!focusMode)
    {
      params.put("action", "getbycategoryid");
      params.put("orgID", ZkbrApplication.getOrgId());
      params.put("isRecommend", String.valueOf(recommendFlag));
      params.put("categoryID", String.valueOf(categoryId));
      params.put("orderType", orderType);
      params.put("saleFormType", saleFormType);
      params.put("pageIndex", String.valueOf(pageIndex));
    }
    else
    {
      params.put("action", "getproductfocusbycategoryid");
      params.put("orgID", ZkbrApplication.getOrgId());
      params.put("customerID", ZkbrApplication.getCustomerId());
      params.put("categoryID", String.valueOf(categoryId));
      params.put("orderType", orderType);
      params.put("pageIndex", String.valueOf(pageIndex));
    }
    return new ServerRequest().postMap(params, "");
  }

  @Override
  protected void initViews() {
    setContentView(R.layout.shop_list_layout);

    loadingDialog = new LoadingDialog(this);

    categoryText = (TextView) findViewById(R.id.category_text);
    categoryText.setText("所有分类");
    categoryBar = (ViewGroup) findViewById(R.id.category_bar);
    categoryBar.setOnClickListener(categoryClickListener);
    shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
    cartManager = CartDao.getInstance(context);
    cartLayout=(RelativeLayout)findViewById(R.id.cart_layout);
    cartLayout.setOnClickListener(cartClickListener);
    motionImage = (ImageView) findViewById(R.id.ivMotion);
    cartCountText = (TextView) findViewById(R.id.tv_cart_number);

    checkoutButton = ((ImageButton) findViewById(R.id.btnCheckout));    
    checkoutButton.setOnClickListener(cartClickListener);

   
    // The footer carries the paging progress bar and status text that showLoadComplete updates.
    footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, null);
    progressBar = (ProgressBar) footerView.findViewById(R.id.progress_bar);
    progressBar.setVisibility(View.GONE);
    loadingMessage = (TextView) footerView.findViewById(R.id.loading_msg);
    loadingMessage.setText("下拉加载更多..");

    productList = (ListView) findViewById(R.id.listview_product);
    // The footer is added before setAdapter, which older Android ListView versions require.
    productList.addFooterView(footerView);
    productAdapter = new StoreAdapter(context);
    productAdapter.setItemClickListener(addToCartListener);
    productList.setAdapter(productAdapter);
    productList.setOnItemClickListener(itemClickListener);
    productList.setOnScrollListener(scrollListener);

    products = new ArrayList();
    requestClient = new ServerRequest();

    // Sets the badge once at startup; onResume refreshes it again through refreshCartCount.
    cartCount = cartManager.getQuantityByOrderType(orderType);
    cartCountText.setText(String.valueOf(cartCount));

    ProductImageTab tab = (ProductImageTab) findViewById(R.id.producttab);
    ArrayList titles = new ArrayList();
    // Tab order matters, because onImageSelected treats the tab position as the recommend flag.
    // Position 2 switches to followed products.
    titles.add("所有产品");
    titles.add("推荐产品");
    titles.add("关注产品");
    tab.setTabTitles(titles);
    tab.setTabListener(this);
  }

  @Override
  public void onImageSelected(int position, String title) {
    // Each tab switch resets paging and clears loadingDone, so scrolling can load pages again.
    pageIndex = 1;
    recommendFlag = position;
    categoryText.setText("所有类别");
    loadingMessage.setText("下拉加载更多..");
    loadingDone = false;
    loadTask = new ShoppingListLoadTask(this);
    if (position > 1) {
      focusMode = true;
      action = "productFocus";
      loadTask.execute(new String[] { action });
    } else {
      focusMode = false;
      action = "checkonProducts";
      loadTask.execute(new String[] { action });
    }

  }

  // 下一页
  public void loadNextPage(String act) {
    // The page is advanced before the task starts, so the request reads the new page and
    // parseProductList appends to the list.
    pageIndex++;
    new ShoppingListLoadTask(this).execute(new String[] { act });
  }

  /**
   * The list is cleared first. After a JSON error it holds only the categories read before the
   * error, and 网络异常 is shown.
   */
  public void parseCategories(String response) {
    categories.clear();
    categoryText.setText("所有分类");
    try {
      JSONObject jo = new JSONObject(response);
      JSONArray ja = jo.getJSONArray("Result");
      for (int i = 0; i < ja.length(); i++) {
        jo=ja.getJSONObject(i);
        // Each category becomes a map with "name" and "id" keys, matching the keys
        // showCategoryPopup binds.
        Map category=new HashMap();
        category.put("name",jo.getString("CategoryName"));
        category.put("id",jo.getString("CategoryID"));
        categories.add(category);
      }
    } catch (JSONException e) {
      Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onResume() {
    refreshCartCount();
    FrameActivityGroup parentActivity = FrameActivityGroup.getInstance();
    String flag = parentActivity.getStringExtra("isFromHomePage");
    flag.equals("1");
    final Bundle bundle = this.getActivityExtras();
    if (bundle != null) {
      // saleFormType is sent by requestAllProducts and by the plain branch of
      // requestCategoryProducts.
      saleFormType = bundle.getString("saleformtype");
    }
    super.onResume();
    loadTask = new ShoppingListLoadTask(this);
    // Every resume starts a fresh initData load, not only the first one.
    loadTask.execute(new String[] { "initData" });
  }

}
