/*
 * Business page with three tabs over a ViewFlipper: performance, account balance and upgrade
 * notice. Choosing a tab shows the flipper child at the same index and loads that page's data.
 * onResume reloads performance with true while tab selection passes false. The balance list is set
 * up from a raw resource map.
 */
package com.garbevia.phone;

import android.widget.ViewFlipper;

import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.ItemSelectListener;
import com.garbevia.phone.component.PerformancePersonalLayout;
import com.garbevia.phone.component.UpgradeNoticeLayout;
import com.garbevia.phone.view.CaptionValueList;

import java.util.ArrayList;

public class MyBusinessActivity extends BaseActivity implements ItemSelectListener {
	
	public ViewFlipper flipper;
	private PerformancePersonalLayout performanceLayout=null;
	private CaptionValueList balanceList=null;
	private UpgradeNoticeLayout upgradeNoticeLayout=null;

	@Override
	public void initViews() {
		setContentView(R.layout.page_mybusiness);
		CustomImageTab customImageTab = (CustomImageTab)this.findViewById(R.id.customtab);
		ArrayList titleList = new ArrayList();
		titleList.add("当期薪资");
		titleList.add("账户余额");
		titleList.add("升级提醒");

		customImageTab.setTabTitles(titleList);
		customImageTab.setTabSelectedListener(this);
		
		flipper = (ViewFlipper) this.findViewById(R.id.favorite_flipper);

		// Starts on child 0 to match the first tab.
		flipper.setDisplayedChild(0);
		
		performanceLayout= (PerformancePersonalLayout) this.findViewById(R.id.performancePersonalLayout);
		balanceList = (CaptionValueList) this.findViewById(R.id.balanceLayout);
		
		//setup balance list control
		balanceList.loadParameters(R.raw.account_balance_map);

		balanceList.setListBackground(R.drawable.adlist_item_bg);

		balanceList.setShowDivider(true);
		
		upgradeNoticeLayout = (UpgradeNoticeLayout) this.findViewById(R.id.upgradeNoticeLayout);
	}

	@Override
	public void onItemSelect(int selectedIndex, String title) {
		// Tab index i shows flipper child i, so the tab order must match the child order in the
		// layout; other indexes load nothing.
		switchToPage(flipper, selectedIndex);
		switch(selectedIndex){
			case 0://当期绩效
				performanceLayout.loadData(false);
				break;
			case 1://账户余额
				balanceList.loadData();
				break;
			case 2://升级提醒
				upgradeNoticeLayout.loadNotice();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
    	// Runs on each resume, even when another tab is showing.
    	this.performanceLayout.loadData(true);
		
	}

}
