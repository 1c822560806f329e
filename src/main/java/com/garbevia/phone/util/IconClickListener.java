/*
 * Handles taps on a tree row's icon. A node with children toggles: collapsing also folds every
 * descendant, and expanding opens only this node. TreeAdapter's visible list is then rebuilt from
 * the roots and redrawn. A childless node goes to onLeafClick instead.
 */
package com.garbevia.phone.util;

import android.view.View;

import com.garbevia.model.TreeNode;

import java.util.ArrayList;

class IconClickListener implements View.OnClickListener {

	final TreeAdapter adapter;

	IconClickListener(TreeAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {

		TreeNode node = (TreeNode) v.getTag();

		if (node.hasChildren()) {
			if (node.isExpanded()) {
				adapter.collapseNode(node);
			} else {
				node.setExpanded(true);
			}
			adapter.visibleNodes = new ArrayList();
			adapter.addVisibleNodes(adapter.nodes);
			adapter.notifyDataSetChanged();
		} else {
			adapter.listener.onLeafClick(node);
		}
	}
}
