/*
 * Shows the old-goods-payment transfer screen, whose tabs depend on a server parameter. onResume
 * starts ShopGoodsTransferOldTask, and fetchTransferFlag asks ParameterService for the
 * manual-transfer flag. showTransferPage then builds either two tabs (transfer form and records)
 * or only the records tab. onItemSelect reads the manualTransferFlag field to map a tab index onto
 * the flipper's pages, so that field has to hold the flag before a tab is picked.
 */
package com.garbevia.phone;

import android.view.View;
import android.widget.ViewFlipper;

import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.ItemSelectListener;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.component.ShopGoodsTransferOldLayout;
import com.garbevia.phone.component.ShopListGoodsTransferApplyOldLayout;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopGoodsTransferOldActivity extends BaseActivity implements ItemSelectListener {

	public ViewFlipper favoriteFlipper;
	private ShopGoodsTransferOldLayout goodsTransferLayout = null;
	private ShopListGoodsTransferApplyOldLayout goodsApplyLayout = null;
	LoadingDialog loadingDialog = null;
	String manualTransferFlag = null;

	// Builds the tabs depending on whether manual transfer of the old loan is enabled
	void showTransferPage(String manualTransferFlag) {
		// Works from its argument, not from the field. With "1", the transfer layout is visible
		// and flipper page 0 is shown, its layout refreshed with true. Any other value hides the
		// transfer layout, shows page 1 (the records list) and refreshes that one with true
		// instead.
		favoriteFlipper = (ViewFlipper) findViewById(R.id.favorite_flipper);
		CustomImageTab customTab = (CustomImageTab) findViewById(R.id.customtab);
		ArrayList<String> tabTitles = new ArrayList<String>();
		if (manualTransferFlag.equalsIgnoreCase("1")) {
			tabTitles.add("老货款转账");
			tabTitles.add("转账记录");
			goodsTransferLayout.setVisibility(View.VISIBLE);
			goodsTransferLayout.refresh(true);	
			goodsApplyLayout.refresh(false);
			favoriteFlipper.setDisplayedChild(0);
		} else {
			tabTitles.add("转账记录");
			goodsTransferLayout.setVisibility(View.INVISIBLE);
			goodsTransferLayout.refresh(false);
			goodsApplyLayout.refresh(true);
			favoriteFlipper.setDisplayedChild(1);
		}
		customTab.setTabTitles(tabTitles);
		customTab.setTabSelectedListener(this);
	}
	
	/**
	 * Posts a getparameter request for the manual-transfer flag code and returns the server's
	 * reply string as is.
	 */
	final String fetchTransferFlag() {
		Map sb = new HashMap();
		sb.put("servicename", "ParameterService");
		sb.put("action", "getparameter");
		sb.put("pCode", "CN_ManualTransferOldLoan_Flag");
		
		ServerRequest client = new ServerRequest();
		return client.postMap(sb, ""); 
	}
	

	@Override
	public void initViews() {
		setContentView(R.layout.page_shopgoodstransfer_old);
		loadingDialog = new LoadingDialog(this);
		goodsTransferLayout = (ShopGoodsTransferOldLayout)findViewById(R.id.view01);
		goodsApplyLayout = (ShopListGoodsTransferApplyOldLayout)findViewById(R.id.view02);
	}


	@Override
	public void onItemSelect(int index, String value) {
		// When the flag is not "1" the records tab is the only tab, so its index 0 is forced onto
		// flipper page 1. With "1", tab index and page number are the same.
		switchToPage(favoriteFlipper, manualTransferFlag.equalsIgnoreCase("1") ? index : 1);
		
		switch (index) {
			case 0:
				if (manualTransferFlag.equalsIgnoreCase("1"))
					goodsTransferLayout.refresh(true);
				else
					goodsApplyLayout.refresh(true);
				break;
	
			case 1:			
				goodsApplyLayout.refresh(true);				
				break;
	
			default:
				break;
		}		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// A new task is started on every resume with the single action name getParam.
		new ShopGoodsTransferOldTask(this).execute(new String[]{"getParam"});
	}
}
