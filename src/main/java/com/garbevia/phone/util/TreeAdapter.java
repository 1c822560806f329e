/*
 * Shows a tree of TreeNode objects as a flat list. visibleNodes holds the rows in display order:
 * each root, then depth-first the children of every expanded node. Roots A (expanded, children A1,
 * A2) and B (collapsed, child B1) give A, A1, A2, B. The click listeners share the package-private
 * fields to change expansion and rebuild or clear that list.
 */
package com.garbevia.phone.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevia.model.TreeNode;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeAdapter extends BaseAdapter {

	TreeListener listener;
	List nodes;
	List visibleNodes;

	private LayoutInflater inflater;
	private TreeItemHolder holder;

	private View.OnClickListener iconClickListener = new IconClickListener(this);

	private View.OnClickListener titleClickListener = new TitleClickListener(
			this);

	public TreeAdapter(Context context, TreeListener listener, List nodes) {
		this.inflater = LayoutInflater.from(context);

		this.listener = listener;
		this.nodes = nodes;
		
		visibleNodes = new ArrayList();
		addVisibleNodes(this.nodes);
	}

	/**
	 * Recursive, so every descendant is folded too, and re-expanding a node shows its children
	 * collapsed.
	 */
	void collapseNode(TreeNode node) {
		node.setExpanded(false);
		if (node.hasChildren()) {
			for (int i = 0; i < node.getChildCount(); i++) {
				collapseNode(node.getChild(i));
			}
		}
	}

	/**
	 * Adds the node, then recurses into its children only when it is expanded, so hidden subtrees
	 * add no rows.
	 */
	private void addVisibleNode(TreeNode node) {
		visibleNodes.add(node);
		if (node.hasChildren()) {
			if (node.isExpanded()) {
				addVisibleNodes(node.children);
			}
		}
	}

	void addVisibleNodes(List nodes) {
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			TreeNode node = (TreeNode) it.next();
			addVisibleNode(node);
		}
	}

	/**
	 * visibleNodes is rebuilt from the new roots' visible rows.
	 */
	public void setNodes(List nodes) {
		this.nodes = nodes;
		visibleNodes.clear();
		addVisibleNodes(this.nodes);
	}

	public int getCount() {
		return visibleNodes.size();
	}

	public Object getItem(int position) {
		return visibleNodes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored: every call inflates a fresh row, so each row's tags and click
	 * listeners belong to its own node.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		holder = new TreeItemHolder(this);

		convertView = inflater.inflate(R.layout.treeview_item, null);
		holder.iconView = (ImageView) convertView
				.findViewById(R.id.tree_view_item_icon);
		holder.titleView = (TextView) convertView
				.findViewById(R.id.tree_view_item_title);

		holder.iconView.setTag(visibleNodes.get(position));
		holder.titleView.setTag(visibleNodes.get(position));

		// Listeners are attached only when getChildCount() > 0, so a childless row's icon and
		// title get no click listener here.
		if (((TreeNode) visibleNodes.get(position)).getChildCount() > 0) {
			holder.iconView.setOnClickListener(iconClickListener);
			holder.titleView.setOnClickListener(titleClickListener);
		}

		convertView.setTag(visibleNodes.get(position));

		// A collapsed parent shows cart_add_dw and an expanded one cart_reduce_dw. A childless
		// node's icon is hidden but keeps its space, so titles stay aligned.
		if (((TreeNode) visibleNodes.get(position)).hasChildren()
				&& !((TreeNode) visibleNodes.get(position)).isExpanded()) {
			holder.iconView.setImageResource(R.drawable.cart_add_dw);
		} else if (((TreeNode) visibleNodes.get(position)).hasChildren()
				&& ((TreeNode) visibleNodes.get(position)).isExpanded()) {
			holder.iconView.setImageResource(R.drawable.cart_reduce_dw);
		} else if (!((TreeNode) visibleNodes.get(position)).hasChildren()) {
			holder.iconView.setVisibility(View.INVISIBLE);
		}

		// Indent is 28 density-scaled units per level: density 2.0 at depth 3 gives 168 pixels of
		// left padding on the icon.
		float indentUnit = 28.0F * ZkbrApplication.density;
		int depth = ((TreeNode) visibleNodes.get(position)).computeDepth();
		int left = (int) (indentUnit * depth);

		int top = 5;
		int right = 0;
		int bottom = 5;

		holder.iconView.setPadding(left, top, right, bottom);

		// Text shrinks one unit per level: 18 at depth 0, 15 at depth 3.
		holder.titleView.setTextSize(18 - 1
				* ((TreeNode) visibleNodes.get(position)).computeDepth());

		holder.titleView.setText(((TreeNode) visibleNodes.get(position))
				.toString());

		return convertView;
	}

}
