/*
 * Shows a swipeable introduction with one page per entry in guideImages and a row of dot
 * indicators beneath it. onCreate inflates each page into pageViews. It reveals a button only on
 * the last page and hands that button's clicks to GuideSkipListener. The pager's adapter and
 * page-change listener are both constructed with this activity, so they can reach the
 * package-visible pageViews, indicators and currentPage fields. onDestroy detaches page
 * backgrounds and recycles the view tree under mainView before the activity is torn down.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbevia.phone.util.BitmapRecycler;

import java.util.ArrayList;

public class GuideActivity extends Activity {
    ViewPager viewPager;
    int[] guideImages;
    ArrayList pageViews;
    int currentPage;
    /**
     * One dot per guide image, indexed the same way as the pages; only the dot at currentPage gets
     * the focused drawable when created.
     */
    ImageView[] indicators;
    /**
     * After onCreate this still refers to the last dot created, which is not necessarily the
     * focused one.
     */
    ImageView currentIndicator;
    ViewGroup indicatorGroup;
    private ViewGroup mainView;
    Context context;

    public GuideActivity() {
        // Two images mean two pages and two dots; adding an entry here adds both, because every
        // loop below is bounded by this array's length.
        guideImages = (new int[] { R.drawable.feature_guide_0, R.drawable.feature_guide_1 });
        currentPage = 0;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_viewpager);
        mainView = (ViewGroup) findViewById(R.id.rootLayout);
        context = this;
        pageViews = new ArrayList();
        // The single count i bounds both loops, which keeps pageViews and indicators the same
        // length so they can be matched by index.
        int i = guideImages.length;
        viewPager = (ViewPager) findViewById(R.id.guidePages);
        for (int j = 0; j < i; j++) {
            ViewGroup page = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.guide_page,
                    null);
            ImageView image = (ImageView) page.findViewById(R.id.guide_image);
            image.setBackgroundResource(guideImages[j]);
            // Only the final page shows the button container; with the two images above that is j
            // == 1.
            if (j == i - 1) {
                ViewGroup buttonContainer = (ViewGroup) page.findViewById(R.id.guide_btn_container);
                buttonContainer.setVisibility(View.VISIBLE);
                Button button = (Button) buttonContainer
                        .findViewById(R.id.btn_go);
                button.setOnClickListener(new GuideSkipListener(this));
            }
            pageViews.add(page);
        }

        viewPager.setAdapter(new GuidePagerAdapter(this));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
        // currentPage is 0, so the pager opens on the first page, matching the dot given the
        // focused drawable in the loop below.
        viewPager.setCurrentItem(currentPage);
        indicatorGroup = (ViewGroup) findViewById(R.id.imgPointGroup);
        indicators = new ImageView[i];
        for (int k = 0; k < i; k++) {
            currentIndicator = new ImageView(context);
            currentIndicator.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 0, 10, 0);
            currentIndicator.setLayoutParams(layoutParams);
            // setLayoutParams stores the object it is given, so these 30 by 30 values overwrite
            // WRAP_CONTENT in layoutParams itself, and that is the object passed to addView.
            currentIndicator.getLayoutParams().height = 30;
            currentIndicator.getLayoutParams().width = 30;
            indicators[k] = currentIndicator;
            if (k == currentPage) {
                indicators[k].setBackgroundResource(R.drawable.toolkit_indicator_focused);
            } else {
                indicators[k].setBackgroundResource(R.drawable.toolkit_indicator);
            }
            indicatorGroup.addView(indicators[k], layoutParams);
        }

    }

    @Override
    protected void onDestroy() {
        // Clearing each page's background first means the image views no longer hold their
        // drawables when the tree is recycled below.
        for (int i = 0; i < pageViews.size(); i++) {
            ViewGroup page = (ViewGroup) pageViews.get(i);
            ImageView image = (ImageView) page.findViewById(R.id.guide_image);
            image.setBackgroundDrawable(null);
        }

        (new BitmapRecycler(true)).recycleViews(mainView);
        System.gc();
        super.onDestroy();
    }
}
