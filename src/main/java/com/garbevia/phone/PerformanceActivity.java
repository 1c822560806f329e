/*
 * Main performance page: a tab strip selects pages in a ViewFlipper, with three tabs always and a
 * fourth only for shop accounts. A tab selection arrives in onItemSelect, which flips to the page
 * with that index and asks the matching page to load with false. onResume asks the first three
 * pages to load with true and sets the fourth page's visibility from the shop flag. The tab order
 * in initViews and the case numbers in onItemSelect must stay aligned, because the index is the
 * only link between them.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.ViewFlipper;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.ItemSelectListener;
import com.garbevia.phone.component.PerformanceGroupLayout;
import com.garbevia.phone.component.PerformancePersonalLayout;
import com.garbevia.phone.component.PerformanceRealtimeLayout;
import com.garbevia.phone.view.DianbuDetailList;

import java.util.ArrayList;

/**
 * 业绩主页面
 */
public class PerformanceActivity extends BaseActivity implements ItemSelectListener {

	public ViewFlipper pageFlipper;

	private PerformanceGroupLayout groupLayout = null;
	private PerformancePersonalLayout personalLayout = null;
	private DianbuDetailList dianbuDetailList = null;
	private PerformanceRealtimeLayout realtimeLayout = null;


	@Override
	public void initViews() {
		setContentView(R.layout.page_performance);

		CustomImageTab customTab = (CustomImageTab) findViewById(R.id.customtab);

		ArrayList<String> tabTitles = new ArrayList<String>();
		tabTitles.add("当期薪资");
		tabTitles.add("历史薪资");
		tabTitles.add("实时业绩");
		// For accounts that are not shops the tab list stops at index 2.
		if (ZkbrApplication.isShop()) {
			tabTitles.add("店补明细");
		}

		customTab.setTabTitles(tabTitles);
		customTab.setTabSelectedListener(this);

		pageFlipper = (ViewFlipper) findViewById(R.id.favorite_flipper);
		// Starts on the first page, which matches the first tab title.
		pageFlipper.setDisplayedChild(0);

		// 绑定各页面布局
		personalLayout = (PerformancePersonalLayout) findViewById(R.id.view01);
		groupLayout = (PerformanceGroupLayout) findViewById(R.id.view02);
		realtimeLayout = (PerformanceRealtimeLayout) findViewById(R.id.view03);
		dianbuDetailList = (DianbuDetailList) findViewById(R.id.view04);
	}

	@Override
	public void onItemSelect(int itemIndex, String item) {
		switchToPage(pageFlipper, itemIndex);

		// An index outside 0 to 3 still flips the page but loads nothing, through the default
		// case.
		switch (itemIndex) {
		case 0: // 当期薪资-个人
			personalLayout.loadData(false);
			break;
		case 1: // 历史薪资-团队
			groupLayout.loadData(false);
			break;
		case 2: // 实时业绩
			realtimeLayout.loadData(false);
			break;
		case 3: // 店补明细
			// The shop-detail page has its own loader, which takes no flag.
			dianbuDetailList.loadCalDates();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume calls all three loaders with true, whereas a tab selection passes false.
		personalLayout.loadData(true);
		groupLayout.loadData(true);
		realtimeLayout.loadData(true);
		// Non-shop accounts get GONE, so the page takes no layout space; shop accounts get
		// INVISIBLE, which keeps its space while it is hidden.
		if (!ZkbrApplication.isShop())
			dianbuDetailList.setVisibility(View.GONE);
		else
			dianbuDetailList.setVisibility(View.INVISIBLE);
	}
}
