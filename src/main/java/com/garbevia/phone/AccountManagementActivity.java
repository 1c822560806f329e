/*
 * Presents three account pages (balance, withdrawal request and transfer request) behind a tab
 * strip and a ViewFlipper. initViews sets the tab titles, registers this activity as the tab
 * listener, shows the first flipper child and starts loading balances. onItemSelect then hands the
 * selected tab id and the flipper to switchToPage.
 */
package com.garbevia.phone;

import android.widget.ViewFlipper;

import com.garbevia.phone.component.AccountBalanceLayout;
import com.garbevia.phone.component.AccountTransferLayout;
import com.garbevia.phone.component.AccountWithdrawLayout;
import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.ItemSelectListener;

import java.util.ArrayList;
import java.util.List;

public class AccountManagementActivity extends BaseActivity implements ItemSelectListener {

	@Override
	protected void initViews() {
		setContentView(R.layout.account_management_layout);
		CustomImageTab tabViewB = (CustomImageTab) findViewById(R.id.customtab);
		ArrayList<String> tabTiles = new ArrayList<String>();
		tabTiles.add("账户余额");
		tabTiles.add("提现申请");
		tabTiles.add("转账申请");
		tabViewB.setTabTitles(tabTiles);
		tabViewB.setTabSelectedListener(this);
		
		tabFlipper=(ViewFlipper)findViewById(R.id.tab_flipper);
		// Shows the first child before any tab is picked.
		tabFlipper.setDisplayedChild(0);
		
		balanceLayout=(AccountBalanceLayout)findViewById(R.id.accountBalanceLayout);
		// Only the balance layout loads its data here; the withdraw and transfer layouts are only
		// looked up.
		balanceLayout.loadBalances();
		
		withdrawLayout=(AccountWithdrawLayout)findViewById(R.id.accountWithdrawLayout);

		transferLayout=(AccountTransferLayout)findViewById(R.id.accountTransferLayout);
	}

	private int currentTab = 0;
	private AccountBalanceLayout balanceLayout=null;
	private AccountWithdrawLayout withdrawLayout=null;
	private AccountTransferLayout transferLayout=null;
	public ViewFlipper tabFlipper;
	
	@Override
	public void onItemSelect(int tabId, String title){
		switchToPage(tabFlipper, tabId);
	}
}
