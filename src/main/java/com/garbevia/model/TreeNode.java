package com.garbevia.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node. The children list is always non-null, and parent links are kept by addChild.
 */
public class TreeNode
{
    private int flags;

    private int depth;
    private String name;
    private String path;
    private String label;
    private String summary;
    private String tag;
    private String note;

    private boolean expanded;

    private TreeNode parent;
    public List children;
    private NetworkType networkType;

    /**
     * Starts with no children and collapsed, with flags at 0. The parent stays null until addChild
     * or setParent.
     */
    public TreeNode(NetworkType networkType)
    {
        this.children = new ArrayList();

        this.flags = 0;

        this.expanded = false;

        this.networkType = networkType;
    }

    public TreeNode getParent()
    {
        return this.parent;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    public void setParent(TreeNode item)
    {
        this.parent = item;
    }

    public void setName(String data)
    {
        this.name = data;
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    public int getChildCount()
    {
        return this.children.size();
    }

    /**
     * Returns null instead of throwing for an index below 0 or at or past the size. For example,
     * with 2 children, index 2 returns null.
     */
    public TreeNode getChild(int index)
    {
        return (index < 0 || index > (children.size() - 1)) ? null : (TreeNode) children.get(index);
    }

    /**
     * The list and the parent link are updated together. Adding the same child twice lists it
     * twice, and any previous parent still lists it.
     */
    public void addChild(TreeNode child)
    {
        children.add(child);
        child.setParent(this);
    }

    public void setPath(String data)
    {
        this.path = data;
    }

    /**
     * A value set here is overwritten by the next computeDepth call.
     */
    public void setDepth(int value)
    {
        this.depth = value;
    }

    public void setLabel(String data)
    {
        this.label = data;
    }

    public boolean isExpanded()
    {
        return this.expanded;
    }

    public boolean hasChildren()
    {
        return (this.children.size() > 0);
    }

    public void setSummary(String data)
    {
        this.summary = data;
    }

    /**
     * Counts this node as 1. For example, a root returns 1 and a child of the root returns 2. The
     * result is also stored in depth.
     */
    public int computeDepth()
    {
        this.depth = 1;

        TreeNode ancestor = this.getParent();

        while (ancestor != null)
        {
            ancestor = ancestor.getParent();
            this.depth++;
        }

        return this.depth;
    }

    public void setTag(String note)
    {
        this.tag = note;
    }

    public String getName()
    {
        return this.name;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public String getPath()
    {
        return this.path;
    }

    /**
     * Uses the stored depth, so it shows 0 until setDepth or computeDepth runs.
     */
    public String toString()
    {
        return new StringBuilder().append(this.depth).append(" -- ").append(label).append(" -- ").append(summary).append(" -- ").append(tag).append(" -- ").append(note).toString();
    }
}
