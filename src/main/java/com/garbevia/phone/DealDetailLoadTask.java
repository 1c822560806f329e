/*
 * Loads an order's view, detail and express information with three requests on a background thread
 * and joins the three responses with "&&". On the UI thread it splits them back into three JSON
 * strings on the activity and fills the goods, detail and express sections. A loading dialog stays
 * up for the whole run.
 */
package com.garbevia.phone;

import android.os.AsyncTask;

final class DealDetailLoadTask extends AsyncTask {
    DealDetailLoadTask(DealListDetailActivity dealListDetailActivity) {
        activity = dealListDetailActivity;
    }

    protected String fetchDetail(Void params[]) {
        String response = activity.requestOrderView();
        // The separator lets three responses travel as a single String result.
        response += "&&";
        response += activity.requestOrderDetail();
        response += "&&";
        response += activity.requestExpressInfo();
        return response;
    }

    protected void applyDetail(String responseJSON) {
        activity.progressDialog.dismissLoading();
        // No part may contain "&&". An empty part is kept, as limit -1 keeps trailing empty strings.
        String jsonStrings[] = responseJSON.split("&&", -1);
        // Part 0 is the requestOrderView response, stored as detailJson; part 1 is the
        // requestOrderDetail response, stored as goodsJson; part 2 becomes expressJson.
        activity.detailJson = jsonStrings[0];
        activity.goodsJson = jsonStrings[1];
        activity.expressJson = jsonStrings[2];

        activity.fillGoods();
        activity.fillOrderDetail();
        activity.fillExpress();
    }

    protected Object doInBackground(Object params[]) {
        return fetchDetail((Void[])params);
    }

    protected void onPostExecute(Object result) {
        applyDetail((String)result);
    }

    protected void onPreExecute() {
        activity.progressDialog.showLoading();
    }


    final DealListDetailActivity activity;
}
