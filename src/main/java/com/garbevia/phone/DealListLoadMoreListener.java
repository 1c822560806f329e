/*
 * Loads the next page of orders on click. pageIndex is raised before the task starts, so the
 * request asks for the new page, for example page 2 after page 1.
 */
package com.garbevia.phone;

import android.view.View;

class DealListLoadMoreListener implements View.OnClickListener {
    DealListLoadMoreListener(DealListActivity dealListActivity) {
        activity = dealListActivity;
    }

    public void onClick(View view) {
        activity.pageIndex = activity.pageIndex + 1;
        new DealListLoadTask(activity).execute(new Void[0]);
    }

    final DealListActivity activity;
}
