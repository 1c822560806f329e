/*
 * Runs the product list screen for order type "40". ZZHLoadDataTask instances are started with
 * action keys such as "initData", "checkonProducts" and "productFocus". The request methods build
 * ProductService calls from the current page, tab and category state, and parseCategories and
 * parseProductList turn the JSON replies into the category popup data and the StoreAdapter rows.
 * The image tab switches between all, recommended and followed products, and the category bar
 * opens a drop-down popup. flyToCart animates a snapshot of a row toward the checkout button.
 * Click, scroll and dismiss handling goes to ZZH listener classes that receive this activity and
 * share its package-private fields.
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
 * 周转货订货单主界面
 */
public class ZZHShopOrderShoppingListActivity extends BaseActivity
    implements
      ProductImageTabListener {

  TextView categoryText;
  ViewGroup categoryBar;
  ListView popupList;
  boolean popupOpen;
  Bitmap flyBitmap;

  LoadingDialog loadingHelper;
  private ImageView motionImage;
  TextView cartCountText = null;
  CartDao cartService = null;

  private RelativeLayout cartLayout = null;
  private ImageButton checkoutButton = null;
  // 定义动画对象
  Animation shakeAnimation = null;
  // 购物车中商品数量
  private int cartCount = 0;
  /**
   * 页序号
   */
  int pageIndex = 1;
  // 分类Id
  long categoryId = 0;
  /**
   * The selected tab position (0, 1 or 2), sent as isRecommend in product requests.
   */
  private int isRecommend = 0;
  /**
   * Set when the third tab (position 2) is chosen; it switches requestCategoryProducts to the
   * followed-product action.
   */
  private boolean focusMode = false;

  /**
   * Set by showLoadComplete and cleared on a tab change.
   */
  boolean loadFinished = false;

  // 底部加载更多
  private LinearLayout footerView = null;
  ProgressBar footerProgress = null;
  TextView footerMessage = null;
  /**
   * Left, top, width and height of the row last passed to flyToCart, in its parent's coordinates.
   */
  int[] flyRect = new int[4];
  @SuppressWarnings("unchecked")
  private ArrayList categories = new ArrayList();
  PopupWindow categoryPopup = null;

  /**
   * 获取参数后，拼装图片地址
   * 
   * @return
   */
  private String buildImageUrl(String productId, String path, String order) {
    String url = "";
    String serverPath = path;
    // An empty path falls back to the DefaultImageUrl user setting; otherwise the URL is path +
    // "/ProductImage/" + id + "/S" + order + ".JPG", so path "/img", id "P1" and order "2" give
    // "/img/ProductImage/P1/S2.JPG".
    if (serverPath.equalsIgnoreCase("") && path.equalsIgnoreCase("")) {
      url = ZkbrApplication.getUserInfo("DefaultImageUrl");
    } else {
      url = serverPath + "/ProductImage/" + productId + "/S" + order + ".JPG";
    }
    return url;
  }

  View.OnClickListener productAddListener = new ZZHShoppingListAddToCartListener(
      this);
  private StoreAdapter productAdapter;
  private ListView productList;

  /**
   * 下拉选中产品类型
   * @param parent
   */
  void showCategoryPopup(View parent) {
    int width = parent.getWidth();
    // The popup and its list are built once and reused, so the popup width comes from the first
    // parent it is shown under.
    if (null == categoryPopup) {
      categoryPopup = new PopupWindow(this.context);
      categoryPopup.setWidth(width);
      categoryPopup.setBackgroundDrawable(getResources().getDrawable(
          R.drawable.popup_category_bg));
      categoryPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
      LayoutInflater layoutInflater = getLayoutInflater();
      ViewGroup menuView = (ViewGroup) layoutInflater.inflate(
          R.layout.popup_dropdown, null);
      popupList = (ListView) menuView.findViewById(R.id.pop_list);
      popupList.setItemsCanFocus(false);
      popupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      popupList.setOnItemClickListener(new ZZHCategoryItemClickListener(this));
      categoryPopup.setContentView(menuView);
      categoryPopup.setFocusable(true);
      categoryPopup.setTouchable(true);
      categoryPopup.setOnDismissListener(new ZZHPopupDismissListener(this));
    }
    // A new adapter is set on every call, so the popup reflects the current categories list, which
    // parseCategories rebuilds.
    SimpleAdapter adapter = new SimpleAdapter(this, categories,
        R.layout.popup_dropdown_category, new String[] { "name", "id" },
        new int[] { R.id.item_name, R.id.item_id });
    popupList.setAdapter(adapter);
    categoryPopup.showAsDropDown(parent, 0, 5);
  }

  private void startFlyAnimation(View animationView,
      AnimationSet animationSet) {
    animationSet.setAnimationListener(new ZZHRecycleAnimationListener(this,
        animationView));
    // The view is made visible and raised above its siblings before starting, so the animation
    // draws over the list.
    animationView.setVisibility(View.VISIBLE);
    animationView.bringToFront();
    animationView.startAnimation(animationSet);
  }

  AdapterView.OnItemClickListener itemClickListener = new ZZHShoppingListItemClickListener(
      this);

  void flyToCart(View fromView) {
    // A bitmap copy of the row is shown in motionImage, laid out exactly over the row using the
    // row's position inside its parent.
    flyBitmap = BitmapUtils.captureView(fromView);
    motionImage.setImageBitmap(flyBitmap);
    motionImage.setVisibility(View.VISIBLE);
    int[] rootXy = new int[2];
    View root = (View) fromView.getParent();
    root.getLocationInWindow(rootXy);
    motionImage.layout(fromView.getLeft(), fromView.getTop(),
        fromView.getLeft() + fromView.getWidth(), fromView.getTop() + fromView.getHeight());
    flyRect[0] = fromView.getLeft();
    flyRect[1] = fromView.getTop();
    flyRect[2] = fromView.getWidth();
    flyRect[3] = fromView.getHeight();

    int[] cartPosition = new int[2];
    checkoutButton.getLocationInWindow(cartPosition);
    // The move starts at the parent's window position and ends near the checkout button; the x end
    // is the button's window x divided by 0.36 plus 30, so a button at x 300 gives 300 / 0.36 + 30
    // ≈ 863.3.
    Animation translate = new TranslateAnimation(Animation.ABSOLUTE,
        rootXy[0], Animation.ABSOLUTE, (cartPosition[0] / 0.36F) + 30,
        Animation.ABSOLUTE, rootXy[1], Animation.ABSOLUTE,
        (cartPosition[1] + 20.0F));
    translate.setDuration(650);
    translate.setInterpolator(new DecelerateInterpolator());

    // Scales to 36% around an absolute pivot of (1, 1) px while the alpha part fades to 0.3; all
    // three parts run for 650 ms with deceleration.
    Animation scale = new ScaleAnimation(1, 0.36f, 1, 0.36f, 1f, 1f);
    scale.setDuration(650);
    scale.setInterpolator(new DecelerateInterpolator());

    Animation alpha = new AlphaAnimation(1, 0.3f);
    alpha.setDuration(650);
    alpha.setInterpolator(new DecelerateInterpolator());
    // false lets each animation keep its own interpolator, and fillAfter false means the view does
    // not stay at the final transform.
    AnimationSet animationSet = new AnimationSet(false);
    animationSet.setFillAfter(false);
    animationSet.addAnimation(translate);
    animationSet.addAnimation(scale);
    animationSet.addAnimation(alpha);
    this.startFlyAnimation(motionImage, animationSet);
  }

  View.OnClickListener cartClickListener = new ZZHShoppingListCartListener(this);

  List productItems = null;
  private ServerRequest serviceRequest = null;

  // 已经加载完
  final void showLoadComplete() {
    footerProgress.setVisibility(View.INVISIBLE);
    footerMessage.setText("数据加载完毕");
    loadFinished = true;
  }

  /**
   * 解析商品数据，并绑定到ListView
   * @param result
   */
  final void parseProductList(String result) {
    // Page 1 (or lower) replaces the list, and later pages append to it.
    if (pageIndex <= 1) {
      productItems.clear();
    }
    try {
      // A reply that does not end in "}" is taken to mean there is no more data; the adapter is
      // still refreshed with the current items.
      if (result.endsWith("}")) {
        JSONObject root = new JSONObject(result);
        JSONArray items = root.getJSONArray("Result");
        for (int i = 0; i < items.length(); i++) {
          JSONObject product = items.getJSONObject(i);
          CartItem item = new CartItem();
          item.productId = product.getString("ProductID");
          // 图片特殊处理
          item.imageUrl = buildImageUrl(item.productId,
              product.getString("ImageUrl"),
              product.getString("SerialNo"));
          // The display name is ProductName followed directly by Spec. A missing key throws
          // JSONException, which ends the loop and shows the network error toast; items added
          // before the failure stay in productItems, but the adapter is not refreshed.
          item.name = product.getString("ProductName")
              + product.getString("Spec");
          item.price = product.getString("Price");
          item.pv = product.getString("PV");
          productItems.add(item);
        }
      } else {
        this.showLoadComplete();
      }
      productAdapter.setItems(productItems);
      productAdapter.notifyDataSetChanged();
    } catch (JSONException e) {
      Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
    }
  }

  final String requestCategories() {
    HashMap params = new HashMap();
    params.put("servicename", "ProductService");
    params.put("action", "getcategory");
    params.put("orgID", ZkbrApplication.getOrgId());
    return new ServerRequest().postMap(params, "");
  }

  /**
   * 请求商品列表
   * @return
   */
  final String requestAllProducts() {
    HashMap params = new HashMap();
    params.put("servicename", "ProductService");
    params.put("action", "getproductall");
    params.put("orgID", ZkbrApplication.getOrgId());
    // Requests for all products carry the tab position, the page and the order type;
    // requestFocusProducts also sends the customer id.
    params.put("isRecommend", String.valueOf(isRecommend));
    params.put("pageIndex", String.valueOf(pageIndex));
    params.put("orderType", orderType);

    return new ServerRequest().postMap(params, "");
  }

  String keyword = "";

  final String requestFocusProducts() {
    HashMap params = new HashMap();
    params.put("servicename", "ProductService");
    params.put("action", "getproductfocusall");
    params.put("orgID", ZkbrApplication.getOrgId());
    params.put("customerID", ZkbrApplication.getCustomerId());
    params.put("isRecommend", String.valueOf(isRecommend));

    params.put("orderType", orderType);
    params.put("pageIndex", String.valueOf(pageIndex));

    return new ServerRequest().postMap(params, "");
  }

  final String requestCategoryProducts(){
    HashMap params = new HashMap();
    params.put("servicename", "ProductService");
    String data = "";
    // Outside focus mode the category request uses getbycategoryid with isRecommend; in focus mode
    // it uses getproductfocusbycategoryid with the customer id and no isRecommend.
    if (!focusMode) {
      params.put("action", "getbycategoryid");
      params.put("orgID", ZkbrApplication.getOrgId());
      params.put("isRecommend", String.valueOf(isRecommend));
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
    data = new ServerRequest().postMap(params, "");
    return data;
  }

  /**
   * 获取下一页数据
   * 
   * @param action
   */
  public void loadNextPage(String action) {
    // The page number is raised before the task starts, so the request asks for the following
    // page.
    pageIndex++;
    ZZHLoadDataTask dataTask = new ZZHLoadDataTask(this);
    // 去服务端抓取数据
    dataTask.execute(new String[] { action });
  }

  @Override
  public void onImageSelected(int position, String title) {
    // A tab change restarts paging at page 1 and clears the finished state; positions above 1 (the
    // third tab) use "productFocus", the others use "checkonProducts", and the position itself
    // becomes isRecommend.
    pageIndex = 1;
    this.isRecommend = position;
    categoryText.setText("所有类别");
    footerMessage.setText("下拉加载更多..");
    loadFinished = false;
    loadTask = new ZZHLoadDataTask(this);
    if (position > 1) {// 关注商品
      this.focusMode = true;
      currentAction = "productFocus";
      loadTask.execute(new String[] { currentAction });
    } else {
      this.focusMode = false;
      currentAction = "checkonProducts";
      loadTask.execute(new String[] { currentAction });
    }
  }

  public void parseCategories(String result) {
    // The list is cleared first, so on a JSON error it holds only the categories parsed before the
    // failure.
    categories.clear();
    categoryText.setText("所有分类");
    try {
      JSONObject root = new JSONObject(result);
      JSONArray array = root.getJSONArray("Result");
      for (int i = 0; i < array.length(); i++) {
        JSONObject category = array.getJSONObject(i);
        // Each entry maps "name" and "id", the keys the popup adapter binds to item_name and
        // item_id.
        Map item = new HashMap();
        item.put("name", category.getString("CategoryName"));
        item.put("id", category.getString("CategoryID"));
        categories.add(item);
      }
    } catch (JSONException e) {
      Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * 刷新购物车数量
   */
  final void refreshCartCount() {
    // The cart quantity for this order type comes from CartDao and is shown in the cart badge
    // text.
    cartCount = cartService.getQuantityByOrderType(orderType);
    cartCountText.setText(String.valueOf(cartCount));
  }

  ZZHLoadDataTask loadTask = null;
  /**
   * Holds the key of the last tab-driven load and starts as "initData".
   */
  String currentAction = "initData";
  /**
   * The order type sent with product requests and used for cart quantity lookups.
   */
  String orderType = "40";

  @Override
  protected void initViews() {
    this.setContentView(R.layout.shop_list_layout);
    loadingHelper = new LoadingDialog(this);
    categoryText = (TextView) this.findViewById(R.id.category_text);
    categoryText.setText("所有分类");
    categoryBar = (ViewGroup) this.findViewById(R.id.category_bar);
    categoryBar.setOnClickListener(categoryBarClickListener);

    // 加载动画
    shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

    cartService = CartDao.getInstance(context);

    cartLayout = (RelativeLayout) this.findViewById(R.id.cart_layout);
    cartLayout.setOnClickListener(cartClickListener);
    motionImage = (ImageView) this.findViewById(R.id.ivMotion);
    cartCountText = (TextView) this.findViewById(R.id.tv_cart_number);
    checkoutButton = (ImageButton) this.findViewById(R.id.btnCheckout);
    checkoutButton.setOnClickListener(cartClickListener);

    // 底部加载
    footerView = (LinearLayout) LayoutInflater.from(context).inflate(
        R.layout.list_footer, null);
    footerProgress = (ProgressBar) footerView
        .findViewById(R.id.progress_bar);
    footerProgress.setVisibility(View.GONE);
    footerMessage = (TextView) footerView.findViewById(R.id.loading_msg);
    footerMessage.setText("下拉加载更多..");

    productList = (ListView) this.findViewById(R.id.listview_product);
    // The footer is added before setAdapter, which older ListView versions require; its progress
    // bar starts hidden, showing the load-more message.
    productList.addFooterView(footerView);
    productAdapter = new StoreAdapter(context);
    productAdapter.setItemClickListener(productAddListener);
    productList.setAdapter(productAdapter);
    productList.setOnItemClickListener(itemClickListener);
    productList.setOnScrollListener(scrollListener);

    productItems = new ArrayList();

    serviceRequest = new ServerRequest();
    // 获取购物车商品
    cartCount = cartService.getQuantityByOrderType(orderType);
    cartCountText.setText(String.valueOf(cartCount));

    ProductImageTab imageTab = (ProductImageTab) this
        .findViewById(R.id.producttab);
    // Tab titles are all, recommended and followed products, at positions 0, 1 and 2;
    // onImageSelected receives the position.
    ArrayList titles = new ArrayList();
    titles.add("所有产品");
    titles.add("推荐产品");
    titles.add("关注产品");
    imageTab.setTabTitles(titles);
    imageTab.setTabListener(this);
  }

  AbsListView.OnScrollListener scrollListener = new ZZHShoppingListScrollListener(this);

  View.OnClickListener categoryBarClickListener = new ZZHShoppingListToggleListener(
      this);

  @Override
  protected void onResume() {

    // The cart count is refreshed on every return to the screen, and then a fresh "initData" load
    // is started.
    this.refreshCartCount();

    String isFromHomePage = FrameActivityGroup.getInstance().getStringExtra(
        "isFromHomePage");
    isFromHomePage.equals("1");

    super.onResume();

    loadTask = new ZZHLoadDataTask(this);
    loadTask.execute(new String[] { "initData" });
  }
}
