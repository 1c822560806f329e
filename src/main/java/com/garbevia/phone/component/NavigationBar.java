/*
 * Builds a singleton bottom navigation bar from a JSON item list in a raw resource and reports
 * taps to one NavigationItemListener. The private constructor adds an overlay frame to the
 * WindowManager and inflates the bar layout. It then loads items with loadItems, binds the first
 * item to the home button, and lays out the remaining items in a horizontal scroll row with
 * buildItemViews. Each item view is tagged with its NavigationItem, and the child order matches
 * items from index 1 onward, which highlightItem relies on. setListener must be called before any
 * tap, because the click handlers call the listener directly.
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A customized navigation bar revolves around the normal {@link ViewGroup}
 * element.
 */
public class NavigationBar implements Handler.Callback, View.OnClickListener {

	/**
	 * The shared bar, created lazily by getInstance and reset to null by destroy.
	 */
	private static NavigationBar instance;

	private WindowManager windowManager;
	private FrameLayout rootFrame;

	// Content views
	private ViewGroup navBar;
	private ImageView iconView;
	private HorizontalScrollView scrollView;

	private String currentClassName = "";

	NavigationItem homeItem;
	NavigationItemListener listener = null;
	ImageButton homeButton;
	View.OnClickListener homeClickListener = new NavigationHomeClickListener(this);

	private int columnWidth;

	/**
	 * Items in file order: index 0 is the home item, and each index i of 1 or more maps to child
	 * i-1 of itemLayout.
	 */
	private ArrayList items = new ArrayList();
	private LayoutInflater inflater;
	private LinearLayout itemLayout;

	private NavigationBar() {
		rootFrame = new FrameLayout(ZkbrApplication.instance);
		windowManager = (WindowManager) ZkbrApplication.instance
				.getSystemService(Context.WINDOW_SERVICE);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		// The height is 54 dp converted with the app density; for example, it is 81 px at density
		// 1.5.
		params.height = (int) (54 * ZkbrApplication.density);
		params.gravity = Gravity.BOTTOM;
		params.format = PixelFormat.RGBA_8888;
		
		windowManager.addView(rootFrame, params);

		iconView = new ImageView(ZkbrApplication.instance);
		rootFrame.addView(iconView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		rootFrame.setVisibility(View.INVISIBLE);

		inflater = LayoutInflater.from(ZkbrApplication.instance);
		navBar = (ViewGroup) inflater.inflate(R.layout.navigationbar, null);

		navBar.setBackgroundResource(R.drawable.navigation_bg);
		navBar.setDrawingCacheEnabled(true);

		itemLayout = (LinearLayout) navBar.findViewById(R.id.scroll_layout);

		// loadItems must run before the home item is read; if no items were loaded, get(0) throws,
		// and getInstance catches this and returns null.
		loadItems();
		homeItem = (NavigationItem) items.get(0);

		homeButton = (ImageButton) navBar.findViewById(R.id.home_btn);
		homeButton.setBackgroundResource(homeItem.iconNormal);
		homeButton.setOnClickListener(homeClickListener);
		buildItemViews();
	}

	/**
	 * Builds a drawable name from the item index, padding single digits with a zero (index 3 gives
	 * icon_nav_03 or icon_nav_03_hl), and falls back to the default icon when no drawable with
	 * that name exists.
	 */
	private int iconResource(int index, boolean isHighlighted) {
		String resourceName = "icon_nav_"
				+ (index < 10 ? "0" + index : String.valueOf(index));
		
		if (isHighlighted) {
			resourceName += "_hl";
		}
		
		int resId = ZkbrApplication.instance.getResources().getIdentifier(resourceName,
				"drawable", "com.garbevia.phone");
		
		if (resId > 0) return resId;
		
		return resourceName.endsWith("_hl") ? R.drawable.icon_nav_default_hl : R.drawable.icon_nav_default;
	}

	/**
	 * Creates the bar on the first call; an exception during construction returns null and leaves
	 * instance null, so the next call tries again.
	 */
	public static NavigationBar getInstance() {
		try {
			return (instance == null ? (instance = new NavigationBar())
					: instance);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads the raw resource as GBK text; if reading fails, the text stays empty and no items are
	 * added.
	 */
	private void loadItems() {
		Resources res = ZkbrApplication.instance.getResources();
		String rawResult = "";
		InputStream stream = null;
		try {
			stream = res.openRawResource(R.raw.navigator_items_new);

			byte[] buffer = new byte[stream.available()];

			stream.read(buffer);

			rawResult = EncodingUtils.getString(buffer, "gbk");
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (rawResult.length() == 0)
				return;

			// The top level must be a JSON array of objects; each object needs classname, name and
			// badge, and title is optional.
			JSONArray list = (JSONArray) new JSONTokener(rawResult).nextValue();

			for (int i = 0; i < list.length(); i++) {
				JSONObject item = (JSONObject) list.opt(i);

				NavigationItem navItem = new NavigationItem(this);

				navItem.className = item.getString("classname");
				navItem.label = item.getString("name");
				if (item.has("title"))
					navItem.title = item.getString("title");

				navItem.iconHighlighted = iconResource(i, true);
				navItem.iconNormal = iconResource(i, false);
				navItem.badgeCount = item.getInt("badge");

				this.items.add(navItem);
			}

		} catch (JSONException jsone) {
		}
	}

	/**
	 * 动态生成导航项（首项为主页按钮，不在此生成）
	 */
	private void buildItemViews() {
		scrollView = (HorizontalScrollView) navBar
				.findViewById(R.id.scrollrecomitemview);
		scrollView.setHorizontalScrollBarEnabled(false);

		LayoutInflater inflater = LayoutInflater
				.from(ZkbrApplication.instance);

		WindowManager wm = (WindowManager) ZkbrApplication.instance.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		float iconWidth = 67 * ZkbrApplication.density;
		// 52 dp is reserved and the rest is split into 67 dp columns; col keeps its fraction
		// because the int cast covers only the width. For example, width 720 at density 2 gives
		// 616/134 ≈ 4.6 columns, a remainder of 80, and columnWidth ≈ 151.
		float col = (int) ((float) screenWidth - (6 + 46) * ZkbrApplication.density) / iconWidth;
		float extraWidth = ((float) screenWidth - (6 + 46) * ZkbrApplication.density) % iconWidth;
		columnWidth = (int) ((extraWidth / col) + iconWidth);
		// Starts at 1 because item 0 is shown by the home button.
		for (int i = 1; i < items.size(); i++) {
			int width = columnWidth;
			int height = (int) (44 * ZkbrApplication.density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, height);

			ViewGroup v = (ViewGroup) inflater.inflate(
					R.layout.navigation_grid_item, null);

			itemLayout.addView(v, params);

			NavigationItem item = (NavigationItem) items.get(i);

			ImageView iv = (ImageView) v.findViewById(R.id.img);
			TextView tv = (TextView) v.findViewById(R.id.text);
			TextView hiddenTv = (TextView) v.findViewById(R.id.hidden_title);
			
			hiddenTv.setText(item.title);
			// The tag carries the NavigationItem so that onClick can recover it from the tapped
			// view.
			v.setTag(item);
			v.setOnClickListener(this);

			tv.setText(item.label);

			// A highlighted cell uses the orange text color and the _hl icon; all other cells use
			// the pale color and the normal icon.
			if (item.className == currentClassName) {
				iv.setBackgroundResource(item.iconHighlighted);
				tv.setTextColor(0xFFFEB342);
			} else {
				iv.setBackgroundResource(item.iconNormal);
				tv.setTextColor(0xFFE6D2C3);
			}

		}
	}

	public void setNavigationVisibility(int visibility) {
		navBar.setVisibility(visibility);
	}

	public void setListener(NavigationItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Recolors every non-home cell, marking the one whose className equals the argument, and then
	 * scrolls the row. An empty className marks no cell and lights the home button instead.
	 */
	public void highlightItem(String className) {

		int selectedIndex = 0;
		for (int i = 1; i < items.size(); i++) {
			NavigationItem navItem = (NavigationItem) items
					.get(i);
			
			ViewGroup itemParent = (ViewGroup) itemLayout.getChildAt(i - 1);
			
			TextView t1 = (TextView) itemParent.findViewById(R.id.text);
			ImageView iv = (ImageView) itemParent.findViewById(R.id.img);

			if (navItem.className.equals(className)) {
				selectedIndex = i - 1;
				t1.setTextColor(Color.YELLOW);
				iv.setBackgroundResource(navItem.iconHighlighted);
			} else {
				t1.setTextColor(Color.WHITE);
				iv.setBackgroundResource(navItem.iconNormal);
			}
		}

		if (className.length() == 0) {
			homeButton.setBackgroundResource(homeItem.iconHighlighted);
		}
		// Past the third cell, the row scrolls so the selected cell sits one column from the left;
		// for example, selectedIndex 5 with columnWidth 151 scrolls to 604 px. Earlier cells, or
		// no match, scroll back to the start.
		if( selectedIndex > 2)
			scrollView.smoothScrollTo(columnWidth * (selectedIndex-1), 0);
		else
			scrollView.smoothScrollTo(0, 0);

	}

	public void bringToFront() {
		navBar.bringToFront();
	}

	/**
	 * Acts only while a shared instance exists; after the window is removed, getInstance builds a
	 * new bar.
	 */
	public void destroy() {
		if (instance != null) {
			navBar.setVisibility(View.INVISIBLE);
			windowManager.removeView(rootFrame);
			items.clear();
			instance = null;
		}
	}

	public View getView() {
		return navBar;
	}

	@Override
	public boolean handleMessage(Message message) {
		// Returns false, so this callback does not mark any message as handled.
		return false;
	}

	@Override
	public void onClick(View view) {
		NavigationItem item = (NavigationItem) view.getTag();
		// The label 退出 opens a confirmation dialog instead of navigating; the negative and
		// positive buttons get the cancel and confirm listeners.
		if (item.label.equalsIgnoreCase("退出")) {
			MessageDialog dialog = new MessageDialog(
					FrameActivityGroup.getInstance(), "提示", "确定要退出吗？");
			dialog.setNegativeButton(new ExitDialogCancelListener(this, dialog));
			dialog.setPositiveButton(new ExitDialogConfirmListener(this, dialog));
			dialog.show();
		} else {

			// The hidden title view holds item.title, which is passed to the listener as the
			// second argument.
			TextView titleTv = (TextView) view.findViewById(R.id.hidden_title);
			
			highlightItem(item.className);
			// The home button returns to its normal icon because a non-home item is now selected.
			homeButton.setBackgroundResource(homeItem.iconNormal);

			listener.onNavigationSelected(item.className, titleTv.getText().toString());
		}
	}
}
