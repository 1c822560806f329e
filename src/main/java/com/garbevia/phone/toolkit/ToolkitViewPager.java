/*
 * Builds a paged launcher of icon grids: init loads a menu JSON array chosen from application
 * flags, splits its entries into pages of columns × rows cells, and gives each page a main grid
 * and a subgrid inside a ViewPager with one dot indicator per page. Each cell becomes a
 * SimpleAdapter row whose icon is a pressed/focused StateListDrawable. A fold effect works through
 * addCovers, moveCovers, slideCovers and removeCovers, which cut a screenshot of the current page
 * into an upper and a lower cover and later take them down. Page layouts, covers, the screenshot
 * and the current page index are static, so every instance and the static removeCovers share them.
 */
package com.garbevia.phone.toolkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ToolkitViewPager extends RelativeLayout {
	
	/**
	 * Screenshot of the current page taken by addCovers; both covers draw from it and removeCovers
	 * recycles it.
	 */
	static Bitmap screenshot = null;
	/**
	 * One inflated toolkit_panel per page, in page order; looked up by currentPage when covers are
	 * added or removed.
	 */
	static ArrayList pageLayouts;
	/**
	 * Covers attached to the current page, upper cover first; emptied by removeCovers.
	 */
	static ArrayList cachedCovers;
	/**
	 * Cleared by removeCovers once the covers are taken down.
	 */
	static boolean flipping = false;
	/**
	 * Index of the page on show; init resets it to 0, and initPages uses it for the starting page
	 * and the focused dot.
	 */
	static int currentPage = 0;
	
	/**
	 * Reused for each dot in initPages, so after the loop it holds the last dot.
	 */
	ImageView pointIndicator;
	ImageView[] pointIndicators;
	ViewGroup pointGroup;
	ViewPager guidePager;
	/**
	 * GridCell entries from the menu JSON in file order; entry i lands on page i / (columns *
	 * rows).
	 */
	ArrayList items;
	/**
	 * Gets one null per page in initPages, so its size tracks pageLayouts.
	 */
	ArrayList pageSlots;
	/**
	 * Computed in init as the rounded-up page count, before initPages uses it.
	 */
	int pageCount;
	
	Context context = null;
	ViewGroup container = null;
	/**
	 * With 4 columns and 3 rows, each page holds 12 cells.
	 */
	int columns = 4;
	int rows = 3;
	int gridMarginTop = 0;
	int verticalSpacing = 0;

	PagerWeakHandler handler = null;
	
	/**
	 * Set by addCovers and moved by moveCovers.
	 */
	CoverView downCover;
	CoverView upCover;
	
	/**
	 * Decoded once in init and passed to both covers.
	 */
	Bitmap indicatorBitmap;
	
	public ToolkitViewPager(Context context) {
		this(context, null);
	}

	public ToolkitViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}
	
	int panelHeight = 0;
	
	/**
	 * Binds each map's name, classname, icon and badge values to the matching view ids by their
	 * position in the two arrays, with GridIconViewBinder doing the binding.
	 */
	private SimpleAdapter createIconAdapter(ArrayList maps, int layout) {
		SimpleAdapter ItemList = new SimpleAdapter(context,
				maps,
				layout,
				new String[] { 
					"name",
					"classname",
					"icon",
					"badge",
				}, new int[] { 
					R.id.item_name, 
					R.id.item_classname, 
					R.id.item_icon,
					R.id.item_badge,
				});
		
        GridIconViewBinder iconViewBinder = new GridIconViewBinder(this);
        ItemList.setViewBinder(iconViewBinder);
		return ItemList;
	}

	/**
	 * Looks a drawable up by name in the app package; getIdentifier returns 0 when nothing
	 * matches, so a missing name falls back to the plain default icon, or to the highlighted
	 * default when the name ends in _hl. A lookup that throws returns the same defaults.
	 */
	private int getIconResId(String resName) {
		int resId = R.drawable.icon_home_default;
		int hlresId = R.drawable.icon_home_default_hl;
    	try { 
    		resId = getResources().getIdentifier(resName,"drawable", "com.garbevia.phone");
    		if (resId > 0 )
    			return resId;
    		if (resName.endsWith("_hl"))
    			return hlresId;
    		
    		return  R.drawable.icon_home_default;
    	}
    	catch (Exception ex) {
    		Log.d("mylog", ex.getMessage());
    		if (resName.endsWith("_hl"))
    			resId = hlresId;
    	}
    	return resId;
	}
	
	/**
	 * Same positional key-to-view mapping as createIconAdapter, but keyed on title, classname,
	 * icon and name and bound through SubgridIconViewBinder.
	 */
	SimpleAdapter createTitleAdapter(ArrayList maps, int layout) {
		SimpleAdapter ItemList = new SimpleAdapter(context,
				maps,
				layout,
				new String[] { 
					"title",
					"classname",
					"icon",
					"name",
				}, new int[] { 
					R.id.item_title, 
					R.id.item_classname, 
					R.id.item_icon,
					R.id.item_name,
				});
		
        SubgridIconViewBinder iconViewBinder = new SubgridIconViewBinder(this);
		ItemList.setViewBinder(iconViewBinder);
		return ItemList;
	}

	/**
	 * Undoes addCovers: does nothing when no covers are cached, otherwise hides and empties the
	 * subgrid of the page at currentPage, shows its main grid again, detaches every cover,
	 * recycles the shared screenshot and clears flipping. currentPage must still be the page the
	 * covers were added to, since the parent is looked up by it.
	 */
	public static void removeCovers() {
		if (cachedCovers.size() == 0) {
			return;
		}
		
		RelativeLayout parent = (RelativeLayout) pageLayouts.get(ToolkitViewPager.currentPage);
		GridView grid = (GridView) parent.findViewById(R.id.toolkit_subgrid);
		grid.setVisibility(View.INVISIBLE);
		grid.setAdapter(null);
		
		grid = (GridView) parent.findViewById(R.id.toolkit_grid);
		grid.setVisibility(View.VISIBLE);

		Iterator itr = cachedCovers.iterator();
		while(itr.hasNext()) {
			CoverView cover = (CoverView) itr.next();
			cover.setVisibility(View.INVISIBLE);
			parent.removeView(cover);
		}
		cachedCovers.clear();
		
		if (!screenshot.isRecycled())
			screenshot.recycle();

		flipping = false;
		System.gc();
	}
	
	/**
	 * Splits a screenshot of the current page at splitY: the upper cover draws from row 0 and is
	 * laid out splitY tall, the lower one starts at row splitY with the remaining height and sits
	 * under a top margin of splitY. fingerX goes only to the upper cover. Both covers are added to
	 * cachedCovers, upper first, for slideCovers and removeCovers.
	 */
	final void addCovers(int splitY, int fingerX) {
		ViewGroup parent = (ViewGroup) pageLayouts.get(ToolkitViewPager.currentPage);
		
		screenshot = BitmapUtils.captureView(parent);
		
		// Clamps a split that falls below the bitmap: with an 800-pixel screenshot, splitY 900
		// becomes 799, while a splitY equal to the height is kept.
		if (splitY > screenshot.getHeight())
			splitY = screenshot.getHeight() - 1;
		
		upCover = new CoverView(
			context, 
			screenshot, 
			0,
			parent.getWidth(),
			parent.getHeight() - 1,
			indicatorBitmap,
			fingerX,
			splitY,
			0);

		upCover.setId(R.id.upCover);
		upCover.setOnTouchListener(new UpCoverTouchListener(this));
		cachedCovers.add(upCover);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, splitY, Gravity.TOP);

		parent.addView(upCover, frameParams);
		
		downCover = new CoverView(
			context, 
			screenshot, 
			splitY, 
			screenshot.getWidth(),
			screenshot.getHeight() - splitY,
			indicatorBitmap,
			0,
			splitY,
			1);

		cachedCovers.add(downCover);
		downCover.setOnTouchListener(new DownCoverTouchListener(this));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, splitY, 0, 0);
		parent.addView(downCover, layoutParams);
	}
	
	/**
	 * Builds every page before the pager adapter is set: each page inflates toolkit_panel, gives
	 * both grids the column count and binds items from index i * columns * rows, so page 1 starts
	 * at item 12. The pager then gets its adapter and page listener and jumps to currentPage, and
	 * the dot row is rebuilt with one 18-by-18 dot per page, the dot for currentPage using the
	 * focused drawable.
	 */
	private void initPages() {
		GridView grid;
		GridView subgrid;
		
		ViewGroup parent;
		for (int i = 0; i < pageCount; i++) {
			parent = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.toolkit_panel, null);

			parent.setBackgroundResource(R.drawable.toolkit_bg);
			grid = (GridView) parent.findViewById(R.id.toolkit_grid);
			grid.setNumColumns(columns);
			subgrid = (GridView) parent.findViewById(R.id.toolkit_subgrid);
			subgrid.setNumColumns(columns);
			bindPage(i * columns * rows, grid, subgrid);
			pageLayouts.add(parent);
			
			// Keeps pageSlots the same length as pageLayouts.
			pageSlots.add(null);
		}

		guidePager.setAdapter(new ToolkitPagerAdapter(this));
		guidePager.setOnPageChangeListener(new IndicatorPageChangeListener(this));
		guidePager.setCurrentItem(ToolkitViewPager.currentPage);

		pointGroup = (ViewGroup) findViewById(R.id.imgPointGroup);
		pointIndicators = new ImageView[pageCount];
		
		int index = pageCount;
		// Clears dots left from an earlier init before the new ones are added.
		pointGroup.removeAllViews();
		
		for (int i = 0; i < index; i++) { 
			pointIndicator = new ImageView(context);
			pointIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			pointIndicator.setLayoutParams(params);
			pointIndicator.getLayoutParams().height = 18;
			pointIndicator.getLayoutParams().width = 18;
			
			pointIndicators[i] = pointIndicator;
			if (i == ToolkitViewPager.currentPage) {
				pointIndicators[i].setBackgroundResource(R.drawable.toolkit_indicator_focused);
			}
			else {
				pointIndicators[i].setBackgroundResource(R.drawable.toolkit_indicator);
			}
			
			pointGroup.addView(pointIndicators[i], params);
		}
	}
	
	/**
	 * Picks one raw menu resource through nested flag checks, reads it as GBK text and turns its
	 * top-level JSON array into GridCell entries appended to items. The first split is on the
	 * master shop id and then on isOpenModule; at each leaf the _thk resource is chosen when the
	 * loan adjust order flag is "1" and the plain one otherwise.
	 */
	private void loadItems() {
		String result = "";
		try {
			// android读取raw文件
			InputStream in;
			// A master shop id other than "0" takes the shop_menu branch; an id of "0" takes the
			// customer_menu branch.
			if (!ZkbrApplication.getMasterShopId().equalsIgnoreCase("0")){
				// 加盟商
				// 是否开启步骤
				if(ZkbrApplication.isOpenModule()){
					// 是否允许升单
					if(ZkbrApplication.getUserInfo("Status").equalsIgnoreCase("11")){
						// 是否开启开店模块
						if(ZkbrApplication.getIsOpenShopModule().equalsIgnoreCase("1") && ZkbrApplication.getIsOpenShopModuleOld().equalsIgnoreCase("1")){
							// 是否开启开客户模块
							if(ZkbrApplication.getIsOpenCusModule().equalsIgnoreCase("1") && ZkbrApplication.getIsOpenCusModuleOld().equalsIgnoreCase("1")){
								// 是否开启货物转移步骤和货款转移步骤
								if(ZkbrApplication.getIsOpenCusTransferOld().equalsIgnoreCase("1") && ZkbrApplication.getIsOpenCusLoanTransfer().equalsIgnoreCase("1")){
									// 是否开启已交款尾差单
									if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
										// 开启全部模块：开启开店开客户和货款货物转移步骤，有尾差单
										in = getResources().openRawResource(R.raw.shop_menu_openmodule_opentransfer_openloan_thk); 
									}else{
										// 开启全部模块：开启开店开客户和货款货物转移步骤，没有尾差单
										in = getResources().openRawResource(R.raw.shop_menu_openmodule_opentransfer_openloan); 
									}
								}else{
									// 是否开启货物转移步骤
									if(ZkbrApplication.getIsOpenCusTransferOld().equalsIgnoreCase("1")){
										// 开启开店开客户和货物转移步骤
										// 是否开启已交款尾差单
										if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
											// 有尾差单
											in = getResources().openRawResource(R.raw.shop_menu_openmodule_opentransfer_thk);  
										}else{
											// 没有尾差单
											in = getResources().openRawResource(R.raw.shop_menu_openmodule_opentransfer); 
										}
									}else{
										// 开启开店和开客户模块
										// 是否开启已交款尾差单
										if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
											// 有尾差单
											in = getResources().openRawResource(R.raw.shop_menu_openmodule_thk);
										}else{
											// 没有尾差单
											in = getResources().openRawResource(R.raw.shop_menu_openmodule); 
										}
									}
								}
							}else{
								// 开启开店模块，未开启开客户模块
								// 是否开启已交款尾差单
								if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
									// 有尾差单
									in = getResources().openRawResource(R.raw.shop_menu_openmodule_openshop_thk); 
								}else{
									// 没有尾差单
									in = getResources().openRawResource(R.raw.shop_menu_openmodule_openshop);  
								}
							}
						}else{
							// 未开启开店模块
							// 是否开启开客户模块
							if(ZkbrApplication.getIsOpenCusModule().equalsIgnoreCase("1") && ZkbrApplication.getIsOpenCusModuleOld().equalsIgnoreCase("1")){
								// 开启开客户模块
								// 是否开启货物转移步骤和货款转移步骤
								if(ZkbrApplication.getIsOpenCusTransferOld().equalsIgnoreCase("1") && ZkbrApplication.getIsOpenCusLoanTransfer().equalsIgnoreCase("1")){
									if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
										// 开启开客户和货物转移
										in = getResources().openRawResource(R.raw.shop_menu_openmodule_opencustomer_opentransfer_openloan_thk); 
									}else{
										in = getResources().openRawResource(R.raw.shop_menu_openmodule_opencustomer_opentransfer_openloan);  
									}
								}else{
									// 是否开启货物转移步骤
									if(ZkbrApplication.getIsOpenCusTransferOld().equalsIgnoreCase("1")){
										// 是否开启已交款尾差单
										if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
											// 有尾差单
											in = getResources().openRawResource(R.raw.shop_menu_openmodule_opencustomer_opentransfer_thk); 
										}else{
											// 没有尾差单
											in = getResources().openRawResource(R.raw.shop_menu_openmodule_opencustomer_opentransfer); 
										}
									}else{
										if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
											// 有尾差单
											in = getResources().openRawResource(R.raw.shop_menu_openmodule_opencustomer_thk); 
										}else{
											// 没有尾差单
											in = getResources().openRawResource(R.raw.shop_menu_openmodule_opencustomer);  
										}
									}
								}
							}else{
								// 未开启开客户模块
								if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
									in = getResources().openRawResource(R.raw.shop_menu_openmodule_allclose_thk); 
								}else{
									// 开店开客户步骤均关闭的陈旧版本
									in = getResources().openRawResource(R.raw.shop_menu_openmodule_allclose); 
								}
							}
						}
					}else{
						// 未开启开店和开客户步骤
						// 是否开启开店模块
						if(ZkbrApplication.getIsOpenShopModule().equalsIgnoreCase("1") && ZkbrApplication.getIsOpenShopModuleOld().equalsIgnoreCase("1")){
							in = getResources().openRawResource(R.raw.shop_menu_openmodule_customerclose);
						}else{
							in = getResources().openRawResource(R.raw.shop_menu_openmodule_customerclose_shopclose);  
						}
					}
				}else{
					// 关闭步骤的版本
					if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
						// 有尾差
						in = getResources().openRawResource(R.raw.shop_menu_closemodule_thk); 
					}else{
						in = getResources().openRawResource(R.raw.shop_menu_closemodule);  
					}
				}
			}else{
				// 零售商
				if(ZkbrApplication.isOpenModule()){
					// 是否允许零售商升单
					if(ZkbrApplication.getUserInfo("IsOnlinePay").equalsIgnoreCase("1")){
						// Under online pay the customer module counts as open only when both its
						// new and old flags are "1". The transfer checks inside form an else-if
						// chain where the first match wins: with IsTransfer, the old transfer flag
						// and loan transfer all "1", the opentransfer_openloan resource is chosen
						// though later branches would also match.
						if(ZkbrApplication.getIsOpenCusModule().equalsIgnoreCase("1") && ZkbrApplication.getIsOpenCusModuleOld().equalsIgnoreCase("1")){
							// 是否开启货物转移和货款转移步骤
							if(ZkbrApplication.getIsOpenCusTransferOld().equalsIgnoreCase("1") && ZkbrApplication.getIsTransfer().equalsIgnoreCase("1") && ZkbrApplication.getIsOpenCusLoanTransfer().equalsIgnoreCase("1")){
								if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
									in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_opentransfer_openloan_thk); 
								}else{
									in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_opentransfer_openloan);  
								}
							}else if(ZkbrApplication.getIsTransfer().equalsIgnoreCase("1") && ZkbrApplication.getIsOpenCusTransferOld().equalsIgnoreCase("1")){
								if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
									in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_opentransfer_old_thk); 
								}else{
									in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_opentransfer_old); 
								}
							}else if(ZkbrApplication.getIsTransfer().equalsIgnoreCase("1") && ZkbrApplication.getIsOpenCusLoanTransfer().equalsIgnoreCase("1")){
								if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
									in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_opentransfer_loan_thk); 
								}else{
									in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_opentransfer_loan); 
								}
							}else if(ZkbrApplication.getIsOpenCusTransferOld().equalsIgnoreCase("1") && ZkbrApplication.getIsOpenCusLoanTransfer().equalsIgnoreCase("1")){
								if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
									in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_opentransfer_old_thk); 
								}else{
									in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_opentransfer_old); 
								}
							}else if(ZkbrApplication.getIsTransfer().equalsIgnoreCase("1")){
								if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
									in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_opentransfer_thk); 
								}else{
									in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_opentransfer); 
								}
							}else if(ZkbrApplication.getIsOpenCusLoanTransfer().equalsIgnoreCase("1")){
								if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
									in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_openloan_thk); 
								}else{
									in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_openloan);  
								}
							}else{
								// 几个步骤都没有，不开启客户转移
								if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
									in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_thk); 
								}else{
									in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen);  
								}
							}
						}else{
							// 是否开启已交款尾差
							if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
								in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_cusclose_thk); 
							}else{
								// 是在线支付，未开启客户模块
								in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayopen_cusclose);  
							}
						}
					}else{
						// Without online pay, only the customer module flag pair and the loan
						// adjust flag decide the resource.
						if(ZkbrApplication.getIsOpenCusModule().equalsIgnoreCase("1") && ZkbrApplication.getIsOpenCusModuleOld().equalsIgnoreCase("1")){
							// 是否开启已交款尾差
							if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
								in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayclose_thk); 
							}else{
								// 不是在线支付，开启了客户模块
								in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayclose);  
							}
						}else{
							// 是否开启已交款尾差
							if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
								in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayclose_cusclose_thk); 
							}else{
								// 不是在线支付，未开启客户模块
								in = getResources().openRawResource(R.raw.customer_menu_openmodule_onlinepayclose_cusclose);  
							}
						}
					}
				}else{
					// 是否开启已交款尾差
					if(ZkbrApplication.getIsOpenCusLoanAdjustOrder().equalsIgnoreCase("1")){
						in = getResources().openRawResource(R.raw.customer_menu_closemodule_thk); 
					}else{
						// 关闭步骤的版本
						in = getResources().openRawResource(R.raw.customer_menu_closemodule);  
					}
				}
			}
			// The whole resource is read in one call sized by available(), then decoded as GBK.
			// Any exception on the way is printed and leaves result empty, which makes the parse
			// step return with items unchanged.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "gbk");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (result.length() == 0)
				return;
			
			// The text must be a JSON array at top level. Every field of an entry is optional; a
			// missing image gets a generated name, so entry 0 gets icon_home_0200 and entry 3 gets
			// icon_home_0500.
			JSONArray jsonObjs = (JSONArray) new JSONTokener(result).nextValue();

			//遍历jsonObjs
			for(int i = 0; i < jsonObjs.length(); i++){
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				GridCell gritem = new GridCell();
				if(jsonObj.has("classname")){
					gritem.classname = jsonObj.getString("classname");
				}
				if(jsonObj.has("name")){
					gritem.name = jsonObj.getString("name");
				}
				if(jsonObj.has("title")){
					gritem.title = jsonObj.getString("title");
				}
				if(jsonObj.has("badge")){
					// badge is read as a string and parsed into an integer.
					gritem.badge = Integer.valueOf( jsonObj.getString("badge")  );
				}
				if(jsonObj.has("image")){
					gritem.icon = jsonObj.getString("image");
				}else
					gritem.icon = getIconName(-1, i);
				//开始获取children中对应信息;
				if(jsonObj.has("children")){
					// Children become GridCell entries in the parent's children list, with checked
					// set to null and icon_home_default when no image is given; only one level of
					// children is read.
					JSONArray jsonObjs2 = jsonObj.getJSONArray("children");
					if(jsonObjs2 != null && jsonObjs2.length() > 0){
						for(int j = 0; j < jsonObjs2.length(); j++){
							JSONObject jsonObj2 = (JSONObject) jsonObjs2.opt(j);
							GridCell gritem2 = new GridCell();
							if(jsonObj2.has("classname")){
								gritem2.classname = jsonObj2.getString("classname");
							}
							if(jsonObj2.has("name")){
								gritem2.name = jsonObj2.getString("name");
							}
							if(jsonObj2.has("title")){
								gritem2.title = jsonObj2.getString("title");
							}
							if(jsonObj2.has("badge")){
								gritem2.badge = Integer.valueOf( jsonObj2.getString("badge")  );
							}
							gritem2.checked = null;
							if(jsonObj2.has("image")){
								gritem2.icon = jsonObj2.getString("image");
							}else
								gritem2.icon = "icon_home_default";
							gritem.children.add(gritem2);
						}
					}
				}
				items.add(gritem);
			} //遍历jsonObjs结束
		} catch (JSONException ex) {
			;
		}
	}

	/**
	 * Builds a drawable that shows the name plus "_hl" when pressed or focused and the plain name
	 * otherwise. The empty state set goes last because a StateListDrawable uses the first state
	 * that matches and an empty set matches every state. If anything throws, the same layout is
	 * rebuilt from the default icons.
	 */
	public StateListDrawable getStateIcon(String icon) {
		String iconName = icon;
		String iconNameHl = icon + "_hl" ;
		StateListDrawable sld ;
    	try { 
    		int resId = getIconResId(iconName);
    		int hlresId = getIconResId(iconNameHl);

    		sld = new StateListDrawable() ;
    		sld.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(hlresId)); // pressed  
    		sld.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(hlresId)); // focused  
    		sld.addState(new int[] {}, getResources().getDrawable(resId)); // unpressed  
    		return sld;
    	}
    	catch (Exception ex) {
    		Log.d("mylog", ex.getMessage());
    		sld = new StateListDrawable() ;
    	}
    	sld.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.icon_home_default_hl)); // pressed  
    	sld.addState(new int[] {android.R.attr.state_focused}, getResources().getDrawable(R.drawable.icon_home_default_hl)); // focused  
    	sld.addState(new int[] {}, getResources().getDrawable(R.drawable.icon_home_default)); // unpressed  
    	return sld;
	}
	
	// icon numbers are index + 2, zero-padded to two digits
	public String getIconName(int id, int index) {
		// When id + 1 is positive it is padded to two digits and placed before the index part, so
		// id 2 with index 0 gives icon_home_030200; id -1, as loadItems passes, yields only the
		// index part. From index 8 on the index part is not padded but already has two digits, so
		// index 10 gives icon_home_1200.
		if ((index + 2) < 10) {
			if (id + 1 > 0) {
				return "icon_home_" + (id + 1  < 10 ? "0" + (id + 1) : id + 1) + (index + 2 < 10 ? "0" + (index + 2) : index + 2) + "00";
			}
			return "icon_home_" + (index + 2 < 10 ? "0" + (index + 2) : index + 2) + "00";
		}
		else {
			if (id + 1 > 0) {
				return "icon_home_" + (id + 1  < 10 ? "0" + (id + 1) : id + 1) + (index + 2) + "00";
			}
			return "icon_home_" + (index + 2 < 10 ? "0" + (index + 2) : index + 2) + "00";			
		}
	}
	
	/**
	 * Must run before the view is used: it inflates the layout, creates the static page and cover
	 * lists and items, decodes the indicator bitmap, resets currentPage to 0, loads items and only
	 * then computes pageCount, since initPages builds exactly that many pages.
	 */
	public void init() {
		LayoutInflater.from(context).inflate(R.layout.toolkit_viewpager, this, true);
		
		pageLayouts = new ArrayList();
		cachedCovers = new ArrayList();
		items = new ArrayList();
		
		indicatorBitmap = loadIndicatorBitmap();

		guidePager = (ViewPager) findViewById(R.id.guidePages);
		gridMarginTop = (int) getResources().getDimension(R.dimen.toolkit_grid_margin_top);
		verticalSpacing = (int) getResources().getDimension(R.dimen.toolkit_vertical_spacing);
		
		handler = new PagerWeakHandler(this);
		ToolkitViewPager.currentPage = 0; 

		loadItems();
		
		// Rounds up so a partial last page still gets its own page: 13 items give 2 pages, 12 give
		// 1 and 0 give 0.
		pageCount = (int)Math.ceil(items.size() * 1.00 / (columns * rows * 1.0)) ;
		
		// Must exist before initPages, which appends to it.
		pageSlots = new ArrayList();
		initPages();
	}
	
	/**
	 * Fills a grid with exactly columns * rows cells starting at item start; slots past the end of
	 * items get blank maps with a null icon so the grid keeps its full size. Real items also get
	 * their place recorded: start 12 and i 17 give offset 5, so row 1, column 1, page 1, position
	 * 5. Main grid clicks go to GridItemClickListener, which is handed both grids, and subgrid
	 * clicks go to AppClickListener.
	 */
	public void bindPage(int start, GridView grid, GridView subgrid) {
		ArrayList maps = new ArrayList();
		int i;
		for (i = start; i < columns * rows + start; i++) {
			if (i >= items.size()) {
				HashMap map1 = new HashMap();
				map1.put("title", "");
				map1.put("name", "");
				map1.put("classname", "");
				map1.put("icon", null);
				maps.add(map1 );	
			}
			else {
				GridCell cell = (GridCell) items.get(i);
				cell.row = (int) Math.floor((i - start) / (columns * 1.0));
				cell.column = (i - start) % columns;
				cell.page = start / (columns * rows);
				cell.position = i - start;
				
				HashMap map = new HashMap();
				map.put("name", cell.name);
				map.put("key", cell.key);
				// Each bound cell gets a new StateListDrawable built from its icon name.
				map.put("icon", getStateIcon(cell.icon));
				map.put("title", cell.title);
				map.put("badge", cell.badge);
				maps.add(map);
			}
		}
		
		SimpleAdapter ItemList = createIconAdapter(maps, R.layout.toolkit_griditem);
		grid.setAdapter(ItemList);
		grid.setOnItemClickListener(new GridItemClickListener(this, grid, subgrid));
		subgrid.setOnItemClickListener(new AppClickListener(this));
	}
	
	/**
	 * Calls slideBack on every cached cover, then posts message 100 to handler after 250 ms when
	 * forcebase is true and after 10 ms otherwise.
	 */
	public void slideCovers(boolean forcebase) {
		Iterator itr = cachedCovers.iterator();
		while(itr.hasNext()) {
			CoverView cover = (CoverView) itr.next();
			cover.slideBack(forcebase);
		}
		
		if (forcebase) {
			handler.sendEmptyMessageDelayed(100, 250);
		}
		else {
			handler.sendEmptyMessageDelayed(100, 10);			
		}
	}
	
	/**
	 * A delta of 0 leaves that cover where it is; upCover and downCover must already be set by
	 * addCovers.
	 */
	public void moveCovers(int deltaY1, int deltaY2) {
		if (deltaY1 != 0)
			upCover.slideTo(deltaY1);
		
		if (deltaY2 != 0)
			downCover.slideTo(deltaY2);
	}
	
	/**
	 * Decodes the indicator at half width and half height through inSampleSize 2, a quarter of the
	 * pixels, in RGB_565 with 2 bytes per pixel and no alpha. The stream is closed in finally
	 * whether decoding succeeds or not.
	 */
	public Bitmap loadIndicatorBitmap() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.RGB_565; 
		o.inInputShareable = true;
		o.inPurgeable = true;
	    o.inSampleSize = 2;
		InputStream in = context.getResources().openRawResource(R.drawable.saf_folder_indicator);
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
