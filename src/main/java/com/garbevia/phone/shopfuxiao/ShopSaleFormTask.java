/*
 * Runs a list of named server steps for the shop sale-form screen: requests run in the background,
 * then the screen is updated on the UI thread. runRequests calls one request method per name. For
 * submit and getRecommendNOAndRegionLeft it returns the reply instead of storing it. onRequestDone
 * hands the stored values or the returned string to the activity's display methods. The loading
 * dialog is shown in onPreExecute and hidden as soon as results arrive.
 */
package com.garbevia.phone.shopfuxiao;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

/**
 * Runs named steps for AddCustomerShopSaleFormActivity. Each background step parks its result in a
 * fixed activity field, for example getEntityData in walletResponse and getProductsData in
 * lowPvProductResponse. onRequestDone reads the same field, so the step-to-field pairing must
 * match in both methods. Step names are compared ignoring case; unknown names are ignored.
 */
class ShopSaleFormTask  extends AsyncTask<String, Void, String> {
  final AddCustomerShopSaleFormActivity activity;
  /**
   * Names passed to execute, kept by runRequests for the UI-thread pass; AsyncTask makes this
   * write visible in onPostExecute.
   */
  private String[] steps;

  ShopSaleFormTask(AddCustomerShopSaleFormActivity cs) {
    this.activity = cs;
  }

  /**
   * Steps run in the order given. submit and getRecommendNOAndRegionLeft return at once, so names
   * after them are never requested. Any exception also ends the loop and yields null, and fields
   * set by earlier steps keep their values.
   */
  protected String runRequests(String... params) {
    steps = params;
    try {
      for (String param : params) {
        if (param.equalsIgnoreCase("getEntityData")) {
          activity.walletResponse = activity.requestWallets();
        } else if (param.equalsIgnoreCase("getProductsData")) {
          activity.lowPvProductResponse = activity.requestLowPvProducts();
        } else if (param.equalsIgnoreCase("getDistributionType")) {
          activity.distributionTypeResponse = activity.requestDistributionTypes();
        } else if (param.equalsIgnoreCase("getCardType")) {
          activity.cardTypeResponse = activity.requestCardTypes();
        } else if (param.equalsIgnoreCase("getRegion")) {
          activity.regionResponse = activity.requestRegions();
        } else if (param.equalsIgnoreCase("getCncShopPoint")) {
          // A reply that is not a number throws NumberFormatException, which stops the remaining
          // steps and leaves exchangeRate unchanged.
          activity.exchangeRate = Double.parseDouble(activity
              .requestCncShopPoint());
        } else if (param.equalsIgnoreCase("getGetParamButtonRegionLeft")) {
          // The same rule applies here: a reply that is not an integer stops the loop and leaves
          // pendingCount unchanged.
          activity.pendingCount = Integer
              .parseInt(activity.requestButtonRegionLeft());
        } else if (param.equalsIgnoreCase("getDefaultContact")) {
          activity.contactResponse = activity.requestContact();
        } else if (param.equalsIgnoreCase("getDataFeeParam")) {
          activity.dataFeeAmount = activity.requestDataFee();
        } else if (param.equalsIgnoreCase("getNewCustomerNO")) {
          activity.newCustomerNo = activity.requestNewCustomerNo();
        } else if (param.equalsIgnoreCase("submit")) {
          return activity.submitSaleForm();
        } else if (param.equalsIgnoreCase("getRecommendNOAndRegionLeft")) {
          return activity.requestRecommendNoAndRegionLeft();
        }
      }
    } catch (Exception ex) {
    }
    return null;
  }

  /**
   * Runs on the UI thread and walks every requested name, including steps the background loop
   * never reached. A null reply reaching the submit branch shows a submit failure message.
   */
  protected void onRequestDone(String str) {
    // Hiding first means the dialog closes even if a display step below throws.
    activity.loadingDialog.hideLoading();
    try {
      for (String param : steps) {
        if (param.equalsIgnoreCase("getEntityData")) {
          activity.onBalancesLoaded(activity.walletResponse);
        } else if (param.equalsIgnoreCase("getProductsData")) {
          activity.onProductsLoaded(activity.lowPvProductResponse);
        } else if (param.equalsIgnoreCase("getDistributionType")) {
          activity.onDistributionTypesLoaded(activity.distributionTypeResponse);
        } else if (param.equalsIgnoreCase("getCardType")) {
          activity.onCardTypesLoaded(activity.cardTypeResponse);
        } else if (param.equalsIgnoreCase("getRegion")) {
          activity.onRegionsLoaded(activity.regionResponse);
        } else if (param.equalsIgnoreCase("getDefaultContact")) {
          activity.onContactLoaded(activity.contactResponse);
        } else if (param.equalsIgnoreCase("getDataFeeParam")) {
          activity.updateDataFeeLabel();
        } else if (param.equalsIgnoreCase("getCncShopPoint")) {
          // The rate is in now, so amounts typed before it arrived are recomputed.
          activity.recalculateAmounts();
        } else if (param.equalsIgnoreCase("submit")) {
          // Calling equalsIgnoreCase on the literal means a null reply does not throw here.
          if ("ok".equalsIgnoreCase(str)) {
            activity.resetForm();
            Toast.makeText(activity, "报单成功!", Toast.LENGTH_SHORT)
                .show();
          } else
            Toast.makeText(activity, str == null ? "报单失败!" : str, Toast.LENGTH_SHORT).show();
        } else if (param.equalsIgnoreCase("getNewCustomerNO")) {
          activity.customerNoInput.setText(activity.newCustomerNo);
        } else if (param.equalsIgnoreCase("getRecommendNOAndRegionLeft")) {
          activity.onRecommendLoaded(str);
        } else if (param.equalsIgnoreCase("getGetParamButtonRegionLeft")) {
          // A count of zero hides both the button and its layout; any other count, negatives
          // included, shows both.
          if (activity.pendingCount == 0) {
            activity.leftEndButton.setVisibility(View.GONE);
            activity.layoutButton.setVisibility(View.GONE);
          } else {
            activity.leftEndButton.setVisibility(View.VISIBLE);
            activity.layoutButton.setVisibility(View.VISIBLE);
          }
        }
      }
    } catch (Exception ex) {
      // The first display step that fails ends the pass, so the names after it are not shown.
      Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Runs on a worker thread with the names given to execute.
   */
  protected String doInBackground(String... params) {
    return runRequests(params);
  }

  protected void onPostExecute(String str) {
    onRequestDone(str);
  }

  @Override
  protected void onPreExecute() {
    // Runs on the UI thread before doInBackground starts.
    activity.loadingDialog.showLoading();
  }
}
