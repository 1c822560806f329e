package com.garbevia.phone;

import android.widget.Toast;

import com.garbevia.model.TreeNode;
import com.garbevia.phone.util.TreeListener;

class RecommendNetworkListener  implements TreeListener
{
	final RecommendNetworkActivity activity;
	
	RecommendNetworkListener(RecommendNetworkActivity activity)
	{
		this.activity = activity;
	}
	public void onLeafClick(TreeNode node) {
		Toast.makeText(activity, 
				"该经销商下面无子节点", Toast.LENGTH_SHORT).show();
	}

	public void onNodeSelected(TreeNode node) {
		// The node's distributor id becomes the customer id, and a new task loads data for it.
		activity.customerId = node.getDistributorId();
		
        new RecommendNetworkLoadTask(activity).execute();
	}
}
