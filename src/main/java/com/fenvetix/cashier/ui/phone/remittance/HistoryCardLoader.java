/*
 * Runs on a worker thread at activity start and fetches the saved payee record for the activity's
 * cardId. It copies the account name, bank, card number and card id into the activity's fields. It
 * then signals the handler with code 2 to show the card, 4 for a server error, or 1 on any
 * exception.
 */
package com.fenvetix.cashier.ui.phone.remittance;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.network.api.CashierApi;

import org.json.JSONArray;
import org.json.JSONObject;

final class HistoryCardLoader implements Runnable {
	final RemittanceEditHistoryCardActivity activity;
	
	HistoryCardLoader(RemittanceEditHistoryCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			// show progress dialog
			this.activity.defaultHandler.sendEmptyMessage(0);
			KeyValueBean beans = CashierApi.getInstance().getUserCardRecord(AppConfig.Remittance.BUSINESS_TYPE, this.activity.cardId);
			String resCode = beans.key;
			Object returnParams = beans.rawValue;
			this.activity.info = beans.value;
			if (resCode.equals("0000")) {
		        if (returnParams instanceof JSONArray) {
		        	JSONArray  cards = (JSONArray) returnParams;
		        	// Each element overwrites the same fields, so with several cards the last one
		        	// wins; an empty array leaves them unchanged, yet code 2 is still sent.
		        	for (int i = 0; i < cards.length(); i++) {
							JSONObject card = cards.getJSONObject(i);
							// getString throws when a key is missing, which drops into the catch
							// and reports a network error.
							this.activity.name = card.getString("accountName");
							this.activity.bank = card.getString("bankName");
							this.activity.cardNo = card.getString("cardNo");
							this.activity.cardId = card.getString("cardId");
					}
		        }
		        // show card data
		        this.activity.defaultHandler.sendEmptyMessage(2);
		
			} else {
				// show error message
				this.activity.defaultHandler.sendEmptyMessage(4);
			}
		} catch (Exception ex) {
			// cancel progress dialog
			this.activity.defaultHandler.sendEmptyMessage(1);
			this.activity.showNetworkError(ex);
		}
	}
}
