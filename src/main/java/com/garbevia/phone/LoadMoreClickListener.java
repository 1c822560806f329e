/*
 * On a footer click, moves the bulletin list activity to the next page and starts a
 * BulletinLoadTask for it, unless the activity has set noMoreData.
 */
package com.garbevia.phone;

import android.view.View;

class LoadMoreClickListener
    implements android.view.View.OnClickListener
{

    final BulletinListActivity activity;

    LoadMoreClickListener(BulletinListActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        if(!activity.noMoreData)
        {
            activity.pageIndex = 1 + activity.pageIndex;
            (new BulletinLoadTask(activity)).execute(new String[0]);
        }
    }
}
