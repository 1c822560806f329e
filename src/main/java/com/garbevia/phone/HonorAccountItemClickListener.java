/*
 * Handles a tap on an honor account row. It reads the id text from the row's
 * honoraccount_list_item_id view and opens HonorAccountRecordsActivity with it.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/*荣誉账户项目单击事件*/
class HonorAccountItemClickListener implements AdapterView.OnItemClickListener {

	final WalletBalanceActivity activity;

	HonorAccountItemClickListener(WalletBalanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		TextView tv = (TextView) view.findViewById(R.id.honoraccount_list_item_id);
		String honorAccountID =tv.getText().toString(); //id
		
		Bundle args = new Bundle();
		// The key here is "HonorAccountID", not the "walletID" the wallet listeners use. parseLong
		// throws if the row text is not a whole number.
		args.putLong("HonorAccountID", Long.parseLong(honorAccountID)); 
		FrameActivityGroup.getInstance().navigateToWithTitleAndBundle(HonorAccountRecordsActivity.class, "交易记录",args);
	}
}
