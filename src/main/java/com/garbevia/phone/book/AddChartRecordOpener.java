/*
 * On click, opens AddChartRecordActivity and passes the detail screen's current customer id under
 * the customerRelationId extra, so activity.customer must be set before any click.
 */
package com.garbevia.phone.book;

import android.content.Intent;
import android.view.View;

class AddChartRecordOpener implements View.OnClickListener{

	final CustomerRelationDetailActivity activity;

	AddChartRecordOpener(CustomerRelationDetailActivity instance) {
		this.activity = instance;
	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context,AddChartRecordActivity.class);
		intent.putExtra("customerRelationId", activity.customer.id);
		activity.startActivity(intent);
	}

}
