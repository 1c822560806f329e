package com.garbevia.phone;

import android.view.View;

/**
 * Requests the next page of deals.
 */
class SearchDealLoadClickListener implements View.OnClickListener {
    final SearchDealActivity activity;

     SearchDealLoadClickListener(
                                 SearchDealActivity searchdealactivity) {
        super();
        activity = searchdealactivity;
    }

     @Override
     public void onClick(final View view) {
        // Advanced before the task starts so the task sees the new page index.
        activity.pageIndex++;
        SearchDealTask searchdealtask = new SearchDealTask(activity);
        Void avoid[] = new Void[0];

        searchdealtask.execute(avoid);
    }
}
