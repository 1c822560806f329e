/*
 * On a title tap, empties TreeAdapter's visible rows, so getCount is zero until they are rebuilt.
 * It then passes the tapped node to onNodeSelected.
 */
package com.garbevia.phone.util;

import android.view.View;

import com.garbevia.model.TreeNode;

class TitleClickListener implements View.OnClickListener {

	final TreeAdapter adapter;

	TitleClickListener(TreeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {

		TreeNode node = (TreeNode) view.getTag();

		adapter.visibleNodes.clear();

		adapter.listener.onNodeSelected(node);
	}

}
