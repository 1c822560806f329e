/*
 * Loads the customer's wallet balances off the UI thread. onPreExecute shows the layout's progress
 * view, doInBackground turns the requestWallets reply into text, and onPostExecute hands that text
 * to parseBalances before hiding the progress view.
 */
package com.garbevia.phone.component;

import android.os.AsyncTask;
import android.view.View;

class AccountBalanceLoadTask extends AsyncTask<Void, Void, String> {
    final AccountBalanceLayout layout;

    AccountBalanceLoadTask( AccountBalanceLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    protected String doInBackground(Void... params) {
        return layout.requestWallets().toString();
    }

    @Override
    protected void onPostExecute(String result) {
        layout.parseBalances(result);
        layout.progressLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPreExecute() {
        layout.progressLayout.setVisibility(View.VISIBLE);
    }
}
