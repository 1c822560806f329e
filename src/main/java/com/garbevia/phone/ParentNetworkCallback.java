package com.garbevia.phone;

import android.widget.Toast;

import com.garbevia.model.TreeNode;
import com.garbevia.phone.util.TreeListener;

class ParentNetworkCallback implements TreeListener {

	final ParentNetworkActivity activity;

	ParentNetworkCallback(ParentNetworkActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onLeafClick(TreeNode node) {

		// A leaf has no children to load, so only a notice is shown.
		Toast.makeText(activity, "该经销商下面无子节点", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onNodeSelected(TreeNode node) {

		// The node's distributor id serves as the customer id for the next network request.
		activity.customerId = node.getDistributorId();

		new ParentNetworkLoadTask(activity).execute();

	}

}
