/*
 * Runs the retail sale form's data and submit actions in the background and applies them on the UI
 * thread. doInBackground calls the activity's request methods and leaves some results in activity
 * fields (pendingJson, exchangeRate). handleResult then walks the same action list in the same
 * order, updates the form or reports the submit reply, and hides the loading dialog that
 * onPreExecute showed. Several actions can share one task, but a submit action ends the background
 * loop at once.
 */
package com.garbevia.phone.shopfuxiao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.ShoppingListOnlineActivity;

class RetailSaleSubmitTask extends AsyncTask {
    /**
     * Saved in doInBackground for handleResult, so results are handled in the order the actions
     * were requested.
     */
    private String[] taskArgs;
    final AddCustomerRetailSaleFormActivity activity;

    RetailSaleSubmitTask(AddCustomerRetailSaleFormActivity activity) { this.activity = activity; }

    @Override
    protected Object doInBackground(Object... args) {
        taskArgs = (String[]) args;
        try {
            for (String op : (String[]) args) {
                if (op.equalsIgnoreCase("getEntityData")) {
                    // Only the raw reply is stored here; it is parsed on the UI thread by
                    // handleWalletResponse in handleResult.
                    activity.pendingJson = activity.requestWallets();
                } else if (op.equalsIgnoreCase("getProductsData") || op.equalsIgnoreCase("getDistributionType")) {
                } else if (op.equalsIgnoreCase("getCncShopPoint")) {
                    // Example: a reply of "6.5" sets exchangeRate to 6.5; text that is not a
                    // number throws, and the catch below leaves the previous rate.
                    activity.exchangeRate = Double.parseDouble(activity.requestCncShopPoint());
                } else if (op.equalsIgnoreCase("getDefaultContact")) {
                } else if (op.equalsIgnoreCase("submit")) {
                    // Each submit action returns immediately, so at most one submit runs per task.
                    // "submit" calls submitShopLoanSaleForm and "submitCustomerLoan" calls
                    // submitCustomerLoanSaleForm.
                    return activity.submitShopLoanSaleForm();
                } else if (op.equalsIgnoreCase("submitCustomerLoan")) {
                    return activity.submitCustomerLoanSaleForm();
                } else if (op.equalsIgnoreCase("submitOnline")) {
                    // Its "ok" reply leads to the online shopping list instead of staying on the
                    // form.
                    return activity.submitOnlineSaleForm();
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    protected void handleResult(String response) {
        // Hidden before any result is handled, so the dialog closes even when handling throws.
        activity.loadingDialog.hideLoading();
        try {
            for (String op : taskArgs) {
                if (op.equalsIgnoreCase("getEntityData")) {
                    // Reads the reply that doInBackground left in pendingJson.
                    activity.handleWalletResponse(activity.pendingJson);
                } else if (op.equalsIgnoreCase("getProductsData") || op.equalsIgnoreCase("getDistributionType") || op.equalsIgnoreCase("getDefaultContact")) {
                } else if (op.equalsIgnoreCase("getCncShopPoint")) {
                    // The rate is in now, so amounts typed before it arrived are recomputed.
                    activity.refreshTotals();
                } else if (op.equalsIgnoreCase("submit")) {
                    if (response.equalsIgnoreCase("ok")) {
                        // After a successful submit the form stays open, and only its totals are
                        // recomputed.
                        activity.refreshTotals();
                        Toast.makeText(activity, "报单成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                    }
                } else if (op.equalsIgnoreCase("submitCustomerLoan")) {
                    if (response.equalsIgnoreCase("ok")) {
                        activity.refreshTotals();
                        Toast.makeText(activity, "报单成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                    }
                } else if (op.equalsIgnoreCase("submitOnline")) {
                    if (response.equalsIgnoreCase("ok")) {
                        // The online path marks the navigation as not coming from the home page.
                        FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
                        Bundle extras = new Bundle();
                        extras.putString("saleFormDto", activity.buildSaleFormJson());
                        extras.putSerializable("saleFormDtoEntity", activity.buildSaleSummary());
                        // saleformtype and orderType are fixed codes passed on unchanged, together
                        // with the form JSON, summary and customer number.
                        extras.putString("saleformtype", "40");
                        extras.putString("customerno", activity.customerNoEdit.getText().toString());
                        extras.putString("orderType", "120");
                        extras.putString("FromType", "shop");
                        FrameActivityGroup.getInstance().navigateToWithBundle(ShoppingListOnlineActivity.class, extras);
                    } else {
                        Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            // Failures in result handling, including navigation, are shown as a long toast instead
            // of propagating.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        // Paired with hideLoading at the start of handleResult.
        activity.loadingDialog.showLoading();
    }
}
