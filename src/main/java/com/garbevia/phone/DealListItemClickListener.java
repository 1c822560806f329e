/*
 * Opens the order detail screen for the tapped row. It reads the order id from the row's ID text
 * view and navigates through the frame group with a fixed title, passing the id under "orderID".
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class DealListItemClickListener implements AdapterView.OnItemClickListener {
    DealListItemClickListener(DealListActivity dealListActivity) {
        activity = dealListActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String orderId = ((TextView)view.findViewById(R.id.deal_list_item_ID)).getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString("orderID", orderId);
        FrameActivityGroup.getInstance().navigateToWithTitleAndBundle(com.garbevia.phone.DealListDetailActivity.class, "订货查询明细", bundle);
    }

    final DealListActivity activity;
}
