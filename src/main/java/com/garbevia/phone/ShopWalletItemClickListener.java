/*
 * Handles a tap on a shop wallet row. It opens transaction records with the row's displayed wallet
 * id as "walletID" and "shop" as "type".
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/*商户钱包项目单击事件*/
class ShopWalletItemClickListener implements AdapterView.OnItemClickListener {

	final WalletShopBalanceActivity activity;

	ShopWalletItemClickListener(WalletShopBalanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		TextView tv = (TextView) view.findViewById(R.id.wallet_list_item_id);
		String walletId =tv.getText().toString(); //id
		
		Bundle args = new Bundle();
		args.putLong("walletID", Long.parseLong(walletId)); 
		// The customer wallet listener opens the same screen; only this "type" value differs
		// between the two.
		args.putString("type", "shop");
		FrameActivityGroup.getInstance().navigateToWithTitleAndBundle(WalletTransRecordsActivity.class, "交易记录",args);
	}
}
