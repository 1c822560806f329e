/*
 * Runs the first-sale form's network work off the main thread and applies the results on it.
 * Callers pass string keys, and requestData walks them in order in the background. It stores each
 * loaded reply in an activity field, or returns at once for a lookup or submit key. After
 * completion, handleResult walks the same stored keys to parse those fields, update views or react
 * to a submit reply. A loading dialog is shown before the work and hidden when it ends.
 */
package com.garbevia.phone.shopfuxiao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.ShoppingListOnlineActivity;

import java.io.Serializable;

/**
 * Raw AsyncTask: parameters and result are untyped Objects, so doInBackground and onPostExecute
 * cast them to String[] and String.
 */
class FirstSaleSubmitTask extends AsyncTask {
    final AddCustomerFirstSaleFormActivity activity;

    /**
     * Set in requestData on the background thread and read in handleResult on the main thread, so
     * both passes see the same keys.
     */
    private String[] params;

    /**
     * Holds the exception thrown by a request. When it is set, handleResult shows its message and
     * skips all key handling.
     */
    private Exception error;

    FirstSaleSubmitTask(AddCustomerFirstSaleFormActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the server reply for the first lookup or submit key reached and ignores any keys
     * after it. Loading keys only store replies and give null, and keys with empty branches or no
     * match do nothing. For example, {"getRegion", "submit"} stores regionResponse and then
     * returns the submit reply.
     */
    protected String requestData(String... params) {
        this.params = params;
        try {
            for (String param : params) {
                if (param.equalsIgnoreCase("getEntityData")) {
                    activity.walletResponse = activity.requestWallets();
                } else if (param.equalsIgnoreCase("getProductsData")) {

                } else if (param.equalsIgnoreCase("getRematerialProductsData")) {
                    // Each loading key pairs with one field that handleResult reads back. For
                    // example, getRematerialProductsData uses productResponse, and getCardType
                    // uses cardTypeResponse.
                    activity.productResponse = activity.requestRematerialProducts();
                } else if (param.equalsIgnoreCase("getDistributionType")) {

                } else if (param.equalsIgnoreCase("getCardType")) {
                    activity.cardTypeResponse = activity.requestCardTypes();
                } else if (param.equalsIgnoreCase("getRegion")) {
                    activity.regionResponse = activity.requestRegions();
                } else if (param.equalsIgnoreCase("getCncShopPoint")) {
                    // The shop point reply is parsed as a double. Text that does not parse throws,
                    // which stops the loop and is kept in error.
                    activity.pvRate = Double.parseDouble(activity.requestCncShopPoint());
                } else if (param.equalsIgnoreCase("getSaleFormParam")) {
                    activity.saleFormParamResponse = activity.requestFirstSaleFormParam();
                } else if (param.equalsIgnoreCase("getGetParamButtonRegionLeft")) {
                    // A reply of 0 later hides the left-end buttons, and any other integer shows
                    // them. A non-integer reply throws and is kept in error.
                    activity.buttonRegionLeft = Integer.parseInt(activity.requestButtonRegionLeft());
                } else if (param.equalsIgnoreCase("getDefaultContact")) {

                } else if (param.equalsIgnoreCase("getDataFeeParam")) {
                    activity.dataFeeAmount = activity.requestDataFee();
                } else if (param.equalsIgnoreCase("getNewCustomerNO")) {
                    activity.newCustomerNo = activity.requestNewCustomerNo();
                } else if (param.equalsIgnoreCase("getRecommendNOAndRegionLeftA1")) {
                    return activity.requestRecommendRegion1();
                } else if (param.equalsIgnoreCase("getRecommendNOAndRegionLeftA2")) {
                    return activity.requestRecommendRegion2();
                } else if (param.equalsIgnoreCase("getRecommendNOAndRegionLeftA3")) {
                    return activity.requestRecommendRegion3();
                } else if (param.equalsIgnoreCase("submit")) {
                    return activity.submitShopLoanSaleForm();
                } else if (param.equalsIgnoreCase("submitCustomerLoan")) {
                    return activity.submitCustomerLoanSaleForm();
                } else if (param.equalsIgnoreCase("submitOnline")) {
                    return activity.submitOnlineSaleForm();
                }
            }
        } catch (Exception e) {
            // Any exception, including number-format errors from the parses above, ends the loop.
            // Replies already stored are not applied, because handleResult stops when error is
            // set.
            error = e;
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... values) {
        // The cast relies on execute being called with a String[], as each listener here does.
        return requestData((String[]) values);
    }

    protected void handleResult(String result) {
        // Hidden first, so the dialog goes away even when an error or exception ends handling
        // early.
        activity.loadingDialog.hideLoading();
        if (error != null) {
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Keys with no branch here, such as getCncShopPoint, need no main-thread step, because
            // their value was already stored in requestData.
            for (String param : params) {
                if (param.equalsIgnoreCase("getEntityData")) {
                    activity.parseWallets(activity.walletResponse);
                } else if (param.equalsIgnoreCase("getProductsData")) {

                } else if (param.equalsIgnoreCase("getRematerialProductsData")) {
                    activity.parseProducts(activity.productResponse);
                } else if (param.equalsIgnoreCase("getDistributionType")) {

                } else if (param.equalsIgnoreCase("getCardType")) {
                    activity.loadCardTypes(activity.cardTypeResponse);
                } else if (param.equalsIgnoreCase("getRegion")) {
                    activity.loadRegions(activity.regionResponse);
                } else if (param.equalsIgnoreCase("getDefaultContact")) {

                } else if (param.equalsIgnoreCase("getDataFeeParam")) {
                    activity.refreshDataFeeLabel();
                } else if (param.equalsIgnoreCase("getSaleFormParam")) {
                    activity.loadGradeParams(activity.saleFormParamResponse);
                    // The rate and grades are in now, so amounts typed before they arrived are
                    // recomputed.
                    activity.updateAmounts();
                } else if (param.equalsIgnoreCase("getNewCustomerNO")) {
                    // newCustomerNo was fetched in the background, but the view is only updated
                    // here, on the main thread.
                    activity.customerNoEdit.setText(activity.newCustomerNo);
                } else if (param.equalsIgnoreCase("getRecommendNOAndRegionLeftA1")) {
                    activity.loadParentInfo(result);
                } else if (param.equalsIgnoreCase("getRecommendNOAndRegionLeftA2")) {
                    activity.loadParentInfo(result);
                } else if (param.equalsIgnoreCase("getRecommendNOAndRegionLeftA3")) {
                    activity.loadParentInfo(result);
                } else if (param.equalsIgnoreCase("getGetParamButtonRegionLeft")) {
                    // A buttonRegionLeft of 0 hides the three left-end buttons and their layout.
                    // Any other value, such as 1, shows them all.
                    if (activity.buttonRegionLeft == 0) {
                        activity.leftEndButton1.setVisibility(View.GONE);
                        activity.leftEndButton2.setVisibility(View.GONE);
                        activity.leftEndButton3.setVisibility(View.GONE);
                        activity.shougouBtnLayout.setVisibility(View.GONE);
                    } else {
                        activity.leftEndButton1.setVisibility(View.VISIBLE);
                        activity.leftEndButton2.setVisibility(View.VISIBLE);
                        activity.leftEndButton3.setVisibility(View.VISIBLE);
                        activity.shougouBtnLayout.setVisibility(View.VISIBLE);
                    }
                } else if (param.equalsIgnoreCase("submit")) {
                    // A successful submit reloads the form through loadData before confirming with
                    // a toast. Any other reply is shown as the error text.
                    if (result.equalsIgnoreCase("ok")) {
                        activity.loadData();
                        Toast.makeText(activity, "报单成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                    }
                } else if (param.equalsIgnoreCase("submitCustomerLoan")) {
                    if (result.equalsIgnoreCase("ok")) {
                        activity.loadData();
                        Toast.makeText(activity, "报单成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                    }
                } else if (param.equalsIgnoreCase("submitOnline")) {
                    // An online submit does not finish here. On "ok" it packs the sale form,
                    // customer and product list into a bundle and opens the online shopping list
                    // screen with sale form type 10 and order type 120.
                    if (result.equalsIgnoreCase("ok")) {
                        FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
                        Bundle bundle = new Bundle();
                        bundle.putString("saleFormDto", activity.buildSaleFormJson());
                        bundle.putString("customerDto", activity.buildCustomerJson());
                        bundle.putSerializable("saleFormDtoEntity", activity.createSaleForm());
                        bundle.putSerializable("rematerialProduct", (Serializable) activity.productList);
                        bundle.putString("saleformtype", "10");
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
            // Exceptions from parsing or view updates are shown as a toast. Branches for keys
            // before the failing one stay applied.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // requestData only returns a String or null, so this cast holds.
        handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so the dialog covers the whole request.
        activity.loadingDialog.showLoading();
    }
}
