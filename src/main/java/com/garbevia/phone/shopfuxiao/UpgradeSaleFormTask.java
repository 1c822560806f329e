/*
 * Runs named steps for the upgrade sale-form screen: a background pass that sends requests, then a
 * UI-thread pass over the same names that shows the results. The upgrade click listeners set
 * pendingText and run upgradeTip, whose reply goes to showUpgradeResult.
 * ConfirmSubmitClickListener later maps pendingText to submit, submitCustomerLoan or submitOnline.
 * Only getEntityData and getCncShopPoint store values on the activity; getProductsData,
 * getDistributionType and getDefaultContact do nothing in either pass.
 */
package com.garbevia.phone.shopfuxiao;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.ShoppingListOnlineActivity;

class UpgradeSaleFormTask extends AsyncTask<String, Void, String> {
  /**
   * Names given to execute, saved in runRequests so that onRequestDone walks them in the same
   * order.
   */
  private String[] steps;
  final AddCustomerUpGradeSaleFormActivity activity;

  UpgradeSaleFormTask(AddCustomerUpGradeSaleFormActivity cs) {
    this.activity = cs;
  }

  /**
   * Returns the reply of the first upgradeTip or submit-type step and skips any names after it.
   * Returns null when no such step is reached or when any request throws.
   */
  protected String runRequests(String... params) {
    steps = params;
    try {
      for (String param : params) {
        if (param.equalsIgnoreCase("getEntityData")) {
          // The wallet reply waits in pendingMessage until updateBalances reads it on the UI
          // thread.
          activity.pendingMessage = activity.requestWallets();
        } else if (param.equalsIgnoreCase("getProductsData")) {
          // nothing is loaded for this step
        } else if (param.equalsIgnoreCase("getDistributionType")) {
          // nothing is loaded for this step
        } else if (param.equalsIgnoreCase("getCncShopPoint")) {
          // A reply that is not a number throws, which ends the loop with null.
          activity.exchangeRate = Double.parseDouble(activity.requestCncShopPoint());
        } else if (param.equalsIgnoreCase("getDefaultContact")) {
          // nothing is loaded for this step
        } else if (param.equalsIgnoreCase("upgradeTip")) {
          return activity.requestUpgradeTip();
        } else if (param.equalsIgnoreCase("submit")) {
          return activity.submitShopLoanSaleForm();
        } else if (param.equalsIgnoreCase("submitCustomerLoan")) {
          return activity.submitCustomerLoanSaleForm();
        } else if (param.equalsIgnoreCase("submitOnline")) {
          return activity.submitOnlineSaleForm();
        }
      }
    } catch (Exception ex) {
    }
    return null;
  }

  /**
   * The single reply string is passed to whichever upgradeTip or submit step the name list
   * contains.
   */
  protected void onRequestDone(String str) {
    // The loading indicator lives on loadingDialog, matching onPreExecute.
    activity.loadingDialog.hideLoading();
    try {
      for (String param : steps) {
        if (param.equalsIgnoreCase("getEntityData")) {
          activity.updateBalances(activity.pendingMessage);
        } else if (param.equalsIgnoreCase("getProductsData")) {
          // no result to show for this step
        } else if (param.equalsIgnoreCase("getDistributionType")) {
          // no result to show for this step
        } else if (param.equalsIgnoreCase("getCncShopPoint")) {
          // The rate is in now, so amounts typed before it arrived are recomputed.
          activity.updateTotals();
        } else if (param.equalsIgnoreCase("getDefaultContact")) {
          // no result to show for this step
        } else if (param.equalsIgnoreCase("upgradeTip")) {
          activity.showUpgradeResult(str);
        } else if (param.equalsIgnoreCase("submit")) {
          // After an ok reply, a shop or customer-loan submit reloads the screen through loadData;
          // any other reply text is shown as the message.
          if (str.equalsIgnoreCase("ok")) {
            activity.loadData();
            Toast.makeText(activity, "报单成功!", Toast.LENGTH_SHORT).show();
          } else
            Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
        } else if (param.equalsIgnoreCase("submitCustomerLoan")) {
          if (str.equalsIgnoreCase("ok")) {
            activity.loadData();
            Toast.makeText(activity, "报单成功!", Toast.LENGTH_SHORT).show();
          } else
            Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
        } else if (param.equalsIgnoreCase("submitOnline")) {
          if (str.equalsIgnoreCase("ok")) {
            // An ok online submit leaves this screen. It sets isFromHomePage to 0 on the shared
            // activity group and opens ShoppingListOnlineActivity with the sale form both as JSON
            // and as a summary object.
            FrameActivityGroup.getInstance().putStringExtra("isFromHomePage", "0");
            Bundle bundle = new Bundle();
            bundle.putString("saleFormDto", activity.buildSaleFormJson());
            bundle.putSerializable("saleFormDtoEntity", activity.buildSaleSummary());
            bundle.putString("saleformtype", "20");
            bundle.putString("customerno", activity.customerNumberEdit.getText()
                .toString());
            // Order type 120 and FromType shop are the same values that
            // ShopFuxiaoIntakeConfirmActivity starts its orderType and fromType with.
            bundle.putString("orderType", "120");
            bundle.putString("FromType", "shop");
            FrameActivityGroup.getInstance().navigateToWithBundle(
                ShoppingListOnlineActivity.class, bundle);
          } else
            Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
        }
      }
    } catch (Exception ex) {
      // Any display failure ends the pass and shows its message for the long duration.
      Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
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
    // Shows the indicator on the UI thread before the background pass starts.
    activity.loadingDialog.showLoading();
  }
}
