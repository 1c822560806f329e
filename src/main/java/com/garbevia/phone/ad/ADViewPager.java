/*
 * Custom layout that turns a JSON ad list into swipeable pages with indicator dots. parseAds reads
 * the "Result" array into AdItem objects and inflates one ad_item view per ad, loading its image
 * asynchronously and using its link URL as the image tag. It then installs ADPagerAdapter and
 * ADPageChangeListener and adds one dot per ad. The helper classes read and write the
 * package-private fields items, itemViews, pointViews and currentIndex directly, and nextPage
 * advances that shared index.
 */
package com.garbevia.phone.ad;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevia.phone.R;
import com.garbevia.phone.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ADViewPager extends RelativeLayout {

	Context context;
	ViewPager viewPager;
	/**
	 * Holds one inflated ad_item view per parsed ad, in the same order as items; ADPagerAdapter
	 * serves pages from it.
	 */
	ArrayList itemViews;

	int currentIndex = 0;
	List items = null;

	ImageView[] pointViews;
	ImageView pointView;
	ViewGroup pointGroup;

	ImageLoader imageLoader;

	public ADViewPager(Context context) {
		this(context, null);
	}

	public ADViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.ad_viewpager, this,
				true);
		items = new ArrayList();
		itemViews = new ArrayList();
		viewPager = (ViewPager) this.findViewById(R.id.adPages);
		imageLoader = new ImageLoader();
	}

	private void loadImage(ImageView imageView, String url) {
		imageLoader.loadAsync(url, new ADImageCallback(this, imageView));
	}

	public void nextPage() {
		currentIndex++;
		// Wraps to the first page, e.g. with 3 items, index 2 becomes 3, which exceeds 2, so it
		// resets to 0.
		if (currentIndex > items.size() - 1) {
			currentIndex = 0;
		}
		viewPager.setCurrentItem(currentIndex, true);
	}

	/**
	 * One listener is shared by all ad images; each image supplies its own target URL through its
	 * tag.
	 */
	View.OnClickListener itemClickListener = new ADClickListener(this);

	/**
	 * Each call appends to items, itemViews and the dot group rather than replacing them.
	 */
	public void parseAds(String jsonStr) {

		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonStr)
					.nextValue();
			JSONArray ads = jsonObject.getJSONArray("Result");
			for (int i = 0; i < ads.length(); i++) {
				JSONObject adObj = ads.getJSONObject(i);
				AdItem adItem = new AdItem();
				adItem.adId = adObj.getInt("AdID");
				adItem.orgId = adObj.getInt("OrgID");
				adItem.adType = adObj.getInt("AdType");
				adItem.pictureUrl = adObj.getString("AdPictureUrl");
				adItem.url = adObj.getString("AdUrl");
				adItem.sortNo = adObj.getInt("SortNo");
				adItem.enabled = adObj.getInt("Enabled") == 1;
				items.add(adItem);
			}
		} catch (JSONException e) {
			// On malformed JSON or a missing key the loop stops, but ads added before the failure
			// still get pages and dots below.
			e.printStackTrace();
		}

		int count = items.size();
		for (int i = 0; i < count; i++) {
			AdItem adItem = (AdItem) items.get(i);
			ViewGroup adItemView = (ViewGroup) LayoutInflater.from(context)
					.inflate(R.layout.ad_item, null);

			TextView tv = (TextView) adItemView.findViewById(R.id.ad_text);
			tv.setText(adItem.text);

			ImageView iv = (ImageView) adItemView.findViewById(R.id.ad_image);
			loadImage(iv, adItem.pictureUrl);
			iv.setTag(adItem.url);
			// Ads whose Enabled value is not 1 are still shown but ignore clicks.
			if (adItem.enabled) {
				iv.setOnClickListener(itemClickListener);
			}
			itemViews.add(adItemView);
		}

		viewPager.setAdapter(new ADPagerAdapter(this));
		viewPager.setOnPageChangeListener(new ADPageChangeListener(this));
		viewPager.setCurrentItem(currentIndex);

		pointGroup = (ViewGroup) findViewById(R.id.imgPointGroup);
		pointViews = new ImageView[count];
		for (int n = 0; n < count; n++) {
			pointView = new ImageView(context);
			pointView.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			pointView.setLayoutParams(lp);
			// Each dot is fixed at 10 by 10 pixels, with 5-pixel side margins between dots.
			pointView.getLayoutParams().height = 10;
			pointView.getLayoutParams().width = 10;
			pointViews[n] = pointView;
			if (n == currentIndex) {
				pointViews[n]
						.setBackgroundResource(R.drawable.toolkit_indicator_focused);
			} else {
				pointViews[n]
						.setBackgroundResource(R.drawable.toolkit_indicator);
			}

			pointGroup.addView(pointViews[n], lp);
		}
	}

}
