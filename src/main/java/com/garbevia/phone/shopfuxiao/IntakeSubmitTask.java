/*
 * Runs the intake form's loading and submit requests in the background and applies them on the
 * main thread. requestData walks the given keys in order, storing loaded replies in activity
 * fields or returning the reply of the first submit key. handleResult walks the same keys to parse
 * those fields, recompute amounts or react to the reply. A failure is returned as the result
 * string rather than kept in a field.
 */
package com.garbevia.phone.shopfuxiao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.ShoppingListOnlineActivity;

class IntakeSubmitTask extends AsyncTask {
    final ShopFuxiaoIntakeActivity activity;

    /**
     * Written in requestData and read in handleResult, so both passes see the same keys.
     */
    private String[] params;

    IntakeSubmitTask(ShopFuxiaoIntakeActivity activity) {
        this.activity = activity;

    }

    /**
     * Returns the reply of the first submit key, the exception text if a request throws, or null
     * when only loading keys ran. Keys with empty branches or no match do nothing.
     */
    protected String requestData(String... params) {
        this.params = params;
        try {
            for (String param : params) {
                if (param.equalsIgnoreCase("getEntityData")) {
                    // The wallet reply is stored raw in lastResult and parsed later by
                    // handleBalance on the main thread.
                    activity.lastResult = activity.requestWallets();
                } else if (param.equalsIgnoreCase("getProductsData")) {

                } else if (param.equalsIgnoreCase("getDistributionType")) {

                } else if (param.equalsIgnoreCase("getCncShopPoint")) {
                    // The response is parsed as a double; for example, "0.8" gives 0.8. An
                    // exception here ends the whole loop, and the error text is returned.
                    activity.pointRate = Double.parseDouble(activity.requestCncShopPoint());
                } else if (param.equalsIgnoreCase("getShopRepeatSaleFormParam")) {
                    activity.lastMessage = activity.requestRepeatSaleFormParam();
                } else if (param.equalsIgnoreCase("getDefaultContact")) {

                } else if (param.equalsIgnoreCase("submit")) {
                    return activity.submitShopLoanSaleForm();
                } else if (param.equalsIgnoreCase("submitCustomerLoan")) {
                    return activity.submitCustomerLoanSaleForm();
                } else if (param.equalsIgnoreCase("submitOnline")) {
                    return activity.submitOnlineSaleForm();
                }
            }
        } catch (Exception e) {
            // Falls back to toString when the exception has no message, so the result is not null
            // on failure. A failing run with only loading keys shows nothing, since handleResult
            // reads result only for submit keys.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... values) {
        return requestData((String[]) values);
    }

    protected void handleResult(String result) {
        // Hidden before handling, so the dialog closes even when a key throws.
        activity.loadingDialog.hideLoading();
        try {
            for (String param : params) {
                if (param.equalsIgnoreCase("getEntityData")) {
                    activity.handleBalance(activity.lastResult);
                } else if (param.equalsIgnoreCase("getProductsData")) {

                } else if (param.equalsIgnoreCase("getDistributionType")) {

                } else if (param.equalsIgnoreCase("getDefaultContact")) {

                } else if (param.equalsIgnoreCase("getShopRepeatSaleFormParam")) {
                    activity.parseRates(activity.lastMessage);
                    // The rates are in now, so amounts typed before they arrived are recomputed.
                    activity.recalculate();
                } else if (param.equalsIgnoreCase("submit")) {
                    // On "ok", resetForm clears the form for the next entry. Any other text,
                    // including an exception message from requestData, is shown as it is.
                    if (result.equalsIgnoreCase("ok")) {
                        activity.resetForm();
                        Toast.makeText(activity, "报单成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                    }
                } else if (param.equalsIgnoreCase("submitCustomerLoan")) {
                    if (result.equalsIgnoreCase("ok")) {
                        activity.resetForm();
                        Toast.makeText(activity, "报单成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                    }
                } else if (param.equalsIgnoreCase("submitOnline")) {
                    // An online submit leads to the shopping list screen with sale form type 50
                    // and order type 120. It passes the sale form JSON and the summary from
                    // collectSummary.
                    if (result.equalsIgnoreCase("ok")) {
                        FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
                        Bundle bundle = new Bundle();
                        bundle.putString("saleFormDto", activity.buildSaleFormJson());
                        bundle.putSerializable("saleFormDtoEntity", activity.collectSummary());
                        bundle.putString("saleformtype", "50");
                        bundle.putString("customerno", activity.customerNoEdit.getText().toString());
                        bundle.putString("orderType", "120");
                        bundle.putString("FromType", "shop");
                        FrameActivityGroup.getInstance().navigateToWithBundle(ShoppingListOnlineActivity.class, bundle);
                    } else {
                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            // Parsing or view errors are shown with a long toast. Branches before the failing key
            // stay applied.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so the loading dialog covers the whole
        // request.
        activity.loadingDialog.showLoading();
    }
}
