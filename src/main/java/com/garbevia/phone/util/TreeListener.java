/*
 * Receives title taps through onNodeSelected and taps on childless icons through onLeafClick.
 */
package com.garbevia.phone.util;

import com.garbevia.model.TreeNode;

public interface TreeListener {
	public abstract void onNodeSelected(TreeNode node);

	public abstract void onLeafClick(TreeNode node);
}
