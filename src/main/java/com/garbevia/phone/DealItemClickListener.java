/*
 * Opens the detail screen for a tapped row of the deal list. The order ID is read from the row's
 * text view, put in a bundle under "orderID", and the frame group navigates to
 * DealListDetailActivity with a fixed title.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class DealItemClickListener implements AdapterView.OnItemClickListener {
     final SearchDealActivity activity;

     DealItemClickListener(SearchDealActivity searchDealActivity) {
        super();
        activity = searchDealActivity;
    }

     @Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {
        // The ID comes from the row view, not from the adapter position, so each row layout must
        // contain deal_list_item_ID holding the order ID.
        String s = ((TextView) view.findViewById(R.id.deal_list_item_ID))
                                   .getText()
                                   .toString();
        Bundle bundle = new Bundle();
        bundle.putString("orderID", s);
        // The key "orderID" must match the one DealListDetailActivity reads from its bundle.
        FrameActivityGroup.getInstance().navigateToWithTitleAndBundle(DealListDetailActivity.class,
                                                                      "订货查询明细",
                                                                      bundle);
    }
}
