/*
 * Displays a paged product catalogue fetched from the server, with three tabs, a category dropdown
 * and a footer that loads the next page. Each request method builds a parameter map from the
 * shared fields pageIndex, categoryId, isRecommend and focusMode, posts it through ServerRequest
 * and returns the raw response string. ProductListAsyncTask is started with the current
 * taskAction, and parseProducts appends the parsed items to products, which ProductListAdapter
 * displays. Switching tabs and resuming both clear the list and set pageIndex back to 1 before
 * starting a new task, so the list is rebuilt from the first page.
 */
package com.garbevia.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garbevia.phone.adapter.ProductListAdapter;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.component.ProductImageTab;
import com.garbevia.phone.component.ProductImageTabListener;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends BaseActivity implements
		ProductImageTabListener {
	private ListView productListView = null;
	private ProductListAdapter productAdapter = null;
	/**
	 * Backing list shared with ProductListAdapter. parseProducts appends to it, while
	 * onImageSelected and onResume clear it.
	 */
	List products = new ArrayList();
	TextView categoryText;

	PopupWindow categoryPopup = null;
	/**
	 * Holds one map per category with "name" and "id" keys, filled by parseCategories and bound to
	 * the popup by showCategoryPopup.
	 */
	private ArrayList categories = new ArrayList();
	private Context context;

	/**
	 * Flipped by toggleCategoryPopup, so it records the state last requested rather than checking
	 * whether the popup is really showing.
	 */
	boolean popupOpen;
	private ListView popupList;

	private ViewGroup categoryBar = null;
	LoadingDialog loadingDialog = null;
	ProductListAsyncTask productTask = null;

	/** CURRENT PAGE INDEX */
	int pageIndex = 1;

	/** SELECTED CATEGORY ID */
	long categoryId = 0;

	/** ALL PRODUCT OR RECOMMEND PRODUCTS */
	private int isRecommend = 0;

	/** ALL PRODUCTS OR CUSTOMER FOCUS PRODUCTS */
	private boolean focusMode = false;

	/** CURRENT SELECTED PRODUCT */
	ProductItem selectedProduct = null;

	private LinearLayout loadMoreView = null;

	/** FOOTER INFOMATION */
	TextView footerText = null;

	/**
	 * The action string handed to ProductListAsyncTask.execute. onImageSelected sets it to
	 * "productFocus" or "checkonProducts", and onResume reruns whatever value is current, so
	 * coming back after picking the third tab repeats the focus request.
	 */
	String taskAction = "initData"; // DEFAULT TASK ACTION

	View.OnClickListener categoryBarListener = new PopStateClickListener(this);

	View.OnClickListener loadMoreListener = new NextPageClickListener(this);

	View.OnClickListener productClickListener = new AddFocusClickListener(this);

	@SuppressWarnings("deprecation")
	private void showCategoryPopup(View parent) {
		int w = parent.getWidth();
		if (categoryPopup == null) {
			categoryPopup = new PopupWindow(context);
			categoryPopup.setWidth(w);
			categoryPopup.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.popup_category_bg));
			categoryPopup
					.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			View view = getLayoutInflater().inflate(R.layout.popup_dropdown,
					null);
			popupList = (ListView) view.findViewById(R.id.pop_list);

			popupList.setItemsCanFocus(false);
			popupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			popupList.setOnItemClickListener(new ProductListCategoryItemClickListener(
					this));

			categoryPopup.setContentView(view);

			categoryPopup.setFocusable(true);
			categoryPopup.setTouchable(true);

			categoryPopup.setOnDismissListener(new ProductListPopupDismissListener(this));
		}
		// Maps the "name" and "id" keys of each category map onto item_name and item_id in the row
		// layout. These keys must match the ones parseCategories writes.
		SimpleAdapter adapter = new SimpleAdapter(this, categories,
				R.layout.popup_dropdown_category, new String[] { "name", "id" },
				new int[] { R.id.item_name, R.id.item_id });
		popupList.setAdapter(adapter);
		// Anchors the dropdown under the parent view with a 5 pixel vertical offset.
		categoryPopup.showAsDropDown(parent, 0, 5);
	}

	/**
	 * Asks for the category list of the current organisation. The returned string is the input
	 * parseCategories expects.
	 */
	final String requestCategories() {
		Map params = new HashMap();
		params.put("servicename", "ProductService");
		params.put("action", "getcategory");
		params.put("orgID", ZkbrApplication.getOrgId());

		ServerRequest dataQuery = new ServerRequest();
		return dataQuery.postMap(params, "");
	}

	/***
	 * PARSE QUERY RESPONSE TO LISTVIEW
	 * 
	 * @param content
	 * @throws JSONException
	 */
	final void parseProducts(String content) throws JSONException {
		// A response that does not end in "}" counts as no more data, for example an empty string.
		// No items are added and the footer shows the end-of-data message instead.
		if (content.endsWith("}")) {
			JSONObject resultObject = new JSONObject(content);
			JSONArray productJsonArray = resultObject.getJSONArray("Result");

			for (int i = 0; i < productJsonArray.length(); i++) {
				JSONObject entityObject = productJsonArray.getJSONObject(i);

				ProductItem productItem = new ProductItem(this);
				productItem.productId = entityObject.getLong("ProductID");
				// Product name and spec are joined with no separator, so "Tea" and "500g" become
				// "Tea500g".
				productItem.name = entityObject.getString("ProductName")
						+ entityObject.getString("Spec");
				productItem.price = entityObject.getString("Price");
				productItem.pv = entityObject.getString("PV");

				if (!entityObject.getString("ImageUrl").equalsIgnoreCase("")) {
					// Builds the small image path as base + "/ProductImage/" + id + "/S" + serial
					// + ".JPG". For base B, product 12 and serial 3 this gives
					// "B/ProductImage/12/S3.JPG".
					productItem.imageUrl = entityObject.getString("ImageUrl")
							+ "/ProductImage/"
							+ entityObject.getString("ProductID") + "/S"
							+ entityObject.getString("SerialNo") + ".JPG";
				} else if (!entityObject.getString("ImageUrl")
						.equalsIgnoreCase("")) {
					productItem.imageUrl = entityObject.getString("ImageUrl")
							+ "/ProductImage/"
							+ entityObject.getString("ProductID") + "/S"
							+ entityObject.getString("SerialNo") + ".JPG";
				} else {
					// MESSAGE FOR DEFAULT IMAGE SET
					productItem.imageUrl = ZkbrApplication
							.getUserInfo("DefaultImageUrl");
				}

				products.add(productItem);
			}
		} else {
			footerText.setText("数据加载完毕！");
		}
		// Runs on both branches, so the adapter also refreshes when nothing was added.
		productAdapter.notifyDataSetChanged();
	}

	/**
	 * Fetches one page of every product. isRecommend carries the selected tab index.
	 */
	final String requestAllProducts() {
		Map params = new HashMap();
		params.put("servicename", "ProductService");
		params.put("action", "getproductall");
		params.put("orgID", ZkbrApplication.getOrgId());
		params.put("isRecommend", String.valueOf(isRecommend));
		params.put("pageIndex", String.valueOf(pageIndex));

		ServerRequest dataQuery = new ServerRequest();
		return dataQuery.postMap(params, "");
	}

	/**
	 * Like requestAllProducts, but limited to the products the current customer follows.
	 */
	final String requestFocusProducts() {
		Map params = new HashMap();
		params.put("servicename", "ProductService");
		params.put("action", "getproductfocusall");
		params.put("orgID", ZkbrApplication.getOrgId());
		params.put("customerID", ZkbrApplication.getCustomerId());
		params.put("isRecommend", String.valueOf(isRecommend));
		params.put("pageIndex", String.valueOf(pageIndex));

		ServerRequest dataQuery = new ServerRequest();
		return dataQuery.postMap(params, "");
	}

	/**
	 * Filters by categoryId. The focus branch sends customerID and leaves out isRecommend.
	 */
	final String requestCategoryProducts() {
		Map params = new HashMap();
		params.put("servicename", "ProductService");
		if (!focusMode) {
			params.put("action", "getbycategoryid");
			params.put("orgID", ZkbrApplication.getOrgId());
			params.put("isRecommend", String.valueOf(isRecommend));
			params.put("categoryID", String.valueOf(categoryId)); // selected category
			params.put("pageIndex", String.valueOf(pageIndex));
		} else {
			params.put("action", "getproductfocusbycategoryid");
			params.put("orgID", ZkbrApplication.getOrgId());
			params.put("customerID", ZkbrApplication.getCustomerId());
			params.put("categoryID", String.valueOf(categoryId)); // selected category
			params.put("pageIndex", String.valueOf(pageIndex));
		}

		ServerRequest dataQuery = new ServerRequest();
		return dataQuery.postMap(params, "");
	}

	final String submitProductFocus() {
		Map params = new HashMap();
		params.put("servicename", "ProductService");
		params.put("action", "addproductfocus");
		if (!ZkbrApplication.getMasterShopId().equalsIgnoreCase("")
				&& !ZkbrApplication.getMasterShopId().equalsIgnoreCase(null)) {
			params.put("entityType", "Shop");
		} else {
			params.put("entityType", "CustomerID");
		}
		params.put("productID", String.valueOf(selectedProduct.productId)); // SELECTED
																			// PRODUCT
		params.put("entityID", ZkbrApplication.getCustomerId());

		ServerRequest dataQuery = new ServerRequest();
		return dataQuery.postMap(params, "");
	}

	@Override
	protected void initViews() {
		// Assigns categoryText, footerText, productAdapter and the listeners. onImageSelected,
		// parseProducts and onResume all use these fields.
		setContentView(R.layout.product_listview);

		context = this;
		loadingDialog = new LoadingDialog(context);

		categoryText = (TextView) findViewById(R.id.category_text);
		categoryText.setText("所有分类");
		categoryBar = (ViewGroup) findViewById(R.id.category_bar);
		categoryBar.setOnClickListener(categoryBarListener);

		// CREATE TABS
		ProductImageTab tabs = (ProductImageTab) findViewById(R.id.producttab);
		// onImageSelected treats any index above 1 as focus mode and sends the others as
		// isRecommend, so these captions must stay in this order.
		ArrayList<String> captions = new ArrayList<String>();
		captions.add("所有产品");
		captions.add("推荐产品");
		captions.add("关注产品");
		tabs.setTabTitles(captions);
		tabs.setTabListener(this);

		productListView = (ListView) findViewById(R.id.product_listView);

		productAdapter = new ProductListAdapter(context, products);
		productAdapter.setClickListener(productClickListener);

		// FOOTER VIEW, LOAD MORE BUTTON
		View lmv = LayoutInflater.from(this).inflate(R.layout.list_footer2,
				null);
		loadMoreView = (LinearLayout) lmv.findViewById(R.id.loading_more);
		footerText = (TextView) lmv.findViewById(R.id.loading_footer2_msg);

		if (productListView.getFooterViewsCount() <= 0) {
			productListView.addFooterView(lmv);
		} else {
			productListView.removeFooterView(lmv);
			productListView.addFooterView(lmv);
		}

		// The footer is added before setAdapter is called; older Android versions require
		// addFooterView to come first.
		productListView.setAdapter(productAdapter);

		// load more products after click listener
		loadMoreView.setOnClickListener(loadMoreListener);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new HomeNavClickListener(this));
	}

	@Override
	public void onImageSelected(int tab, String title) {
		// The tab index is stored directly as isRecommend. Tab 0 sends 0, tab 1 sends 1, and tab 2
		// sets focus mode.
		this.isRecommend = tab;
		categoryText.setText("所有类别");
		footerText.setText("获取更多...");
		// AFTER SWITCH TAB, INIT DATA AND REDRAW ALL PRODUCTS
		products.clear();
		pageIndex = 1;

		productTask = new ProductListAsyncTask(this);
		// Focus mode hides the adapter's add button and fetches focused products. The other tabs
		// show the button and use "checkonProducts".
		if (tab > 1) {
			this.focusMode = true;
			productAdapter.setHideAddButton(focusMode);
			this.taskAction = "productFocus";
			productTask.execute(taskAction);
		} else {
			this.focusMode = false;
			this.taskAction = "checkonProducts";
			productAdapter.setHideAddButton(focusMode);
			productTask.execute(taskAction);
		}
	}

	/***
	 * PARSE CATEGORY LIST
	 * @param content
	 * @throws JSONException
	 */
	public void parseCategories(String content) throws JSONException {
		// Rebuilds the category list from scratch on each call, so repeated loads do not duplicate
		// entries.
		categories.clear();
		categoryText.setText("所有分类");
		JSONObject resultObject = new JSONObject(content);
		JSONArray categoryJsonArray = resultObject.getJSONArray("Result");

		for (int i = 0; i < categoryJsonArray.length(); i++) {
			JSONObject entityObject = categoryJsonArray.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", entityObject.getString("CategoryName"));
			map.put("id", entityObject.getString("CategoryID"));
			categories.add(map);
		}
	}

	public void toggleCategoryPopup(View parent) {
		// The first call shows the popup and the next call dismisses it, if it exists.
		popupOpen = !popupOpen;
		if (popupOpen)
			showCategoryPopup(parent);
		else {
			if (categoryPopup != null)
				categoryPopup.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clears the list and resets paging, category and isRecommend, then reruns the current
		// taskAction. focusMode and the adapter's hide flag are left as they were.
		products.clear();
		productAdapter.notifyDataSetChanged();
		pageIndex = 1;
		categoryId = 0;
		isRecommend = 0;

		footerText.setText("获取更多...");

		productTask = new ProductListAsyncTask(this);
		productTask.execute(taskAction);
	}
}
