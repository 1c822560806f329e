/*
 * Load-more handler for deal search. Each click advances the activity's page index and starts a
 * new SearchDealTask; no fully-loaded check is made.
 */
package com.garbevia.phone;

import android.view.View;

class SearchDealLoadClickListener implements View.OnClickListener {
    final SearchDealActivity activity;

     SearchDealLoadClickListener(
                                 SearchDealActivity searchDealActivity) {
        super();
        activity = searchDealActivity;
    }

     @Override
     public void onClick(final View view) {
        activity.pageIndex++;
        SearchDealTask task = new SearchDealTask(activity);
        Void params[] = new Void[0];

        task.execute(params);
    }
}
