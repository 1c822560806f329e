/*
 * Stores a new BeReceivingTask in the layout's orderLoader and runs it with "updateflow", so the
 * flow key is submitted and the orders are reloaded in one background call.
 */
package com.garbevia.phone.component;

import com.garbevia.phone.util.OnReceiveListener;

//订单列表的回调：更新订单流程后重新加载列表
public class FlowUpdateCallback implements OnReceiveListener {
	final BeReceivingLayout parent;

	public FlowUpdateCallback(BeReceivingLayout layout) {
		this.parent = layout;
	}

	public void onReceive(long OrderFlowFK) {
		parent.orderLoader = new BeReceivingTask(parent, OrderFlowFK);
		parent.orderLoader.execute(new String[]{"updateflow"});
	}
}
