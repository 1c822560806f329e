/*
 * The business tab page. It inflates page_mybusiness and puts a tab image on top to receive
 * touches through PageTouchListener. It starts its ViewFlipper at child 0 and has the latest-bonus
 * layout load its data at once. selectedIndex begins at -1, so the first tab chosen always counts
 * as a change. The other component layouts are only looked up here.
 */
package com.garbevia.phone.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.garbevia.phone.R;
import com.garbevia.phone.component.GradePerformanceLayout;
import com.garbevia.phone.component.ImportantNoticeLayout;
import com.garbevia.phone.component.LatestBonusLayout;
import com.garbevia.phone.component.UpgradeNoticeLayout;
import com.garbevia.phone.util.ToggleHandler;

public class MyHomePage extends BaseTabPage implements Handler.Callback {

	private Context context;
	ImageView tabBackground;
	public ViewFlipper flipper;
	private Handler handler;
	private View maskView;
	LatestBonusLayout latestBonusLayout = null;
	GradePerformanceLayout gradePerformanceLayout = null;
	private ImportantNoticeLayout importantNoticeLayout=null;
	UpgradeNoticeLayout upgradeNoticeLayout=null;
	/**
	 * -1 matches no tab, so a first call to updateSelection with any index flips and sets the
	 * icon.
	 */
	int selectedIndex = -1;
	
	int[] tabIcons = new int[] {R.drawable.my_order, R.drawable.my_baobei,
			R.drawable.my_shop, R.drawable.my_info };		
	
	public MyHomePage(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		initViews();
	}

	public void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.page_mybusiness, this);
		tabBackground = (ImageView) findViewById(R.id.favorite_tab_bg);
		// Brought to front so it is drawn above the flipper and receives touches first.
		tabBackground.bringToFront();
		// touchListener is a field initializer, which runs after super() and before this call, so
		// it is not null here.
		tabBackground.setOnTouchListener(touchListener);
		
		handler = new ToggleHandler(this);
		flipper = (ViewFlipper) findViewById(R.id.favorite_flipper);
		flipper.setDisplayedChild(0);
		maskView = findViewById(R.id.myTaoWebViewMask);
		
		latestBonusLayout = (LatestBonusLayout) findViewById(R.id.latestBonusLayout);
		// Data loading starts during construction; the other layouts are not asked to load here.
		latestBonusLayout.loadData();
		
		gradePerformanceLayout = (GradePerformanceLayout) findViewById(R.id.gradePerformanceLayout);
		
		upgradeNoticeLayout = (UpgradeNoticeLayout) findViewById(R.id.upgradeNoticeLayout);
	}

	View.OnTouchListener touchListener = new PageTouchListener(this);


	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message to the Handler's own handling.
		return false;
	}
}
