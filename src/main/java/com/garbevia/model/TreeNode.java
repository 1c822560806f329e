package com.garbevia.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of a distributor network tree: the distributor's id and number, qualification, rank and
 * join date, the id of the parent in that network and a member count. The children list is always
 * non-null, and parent links are kept by addChild.
 */
public class TreeNode
{
    private int memberCount;

    private int depth;
    private String distributorId;
    private String parentId;
    private String distributorNo;
    private String qualification;
    private String rank;
    private String joinDate;

    private boolean expanded;

    private TreeNode parent;
    public List children;
    private NetworkType networkType;

    /**
     * Starts with no children and collapsed, with the member count at 0. The parent stays null
     * until addChild or setParent.
     */
    public TreeNode(NetworkType networkType)
    {
        this.children = new ArrayList();

        this.memberCount = 0;

        this.expanded = false;

        this.networkType = networkType;
    }

    public TreeNode getParent()
    {
        return this.parent;
    }

    public void setMemberCount(int memberCount)
    {
        this.memberCount = memberCount;
    }

    public void setParent(TreeNode item)
    {
        this.parent = item;
    }

    public void setDistributorId(String data)
    {
        this.distributorId = data;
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

    public void setParentId(String data)
    {
        this.parentId = data;
    }

    /**
     * A value set here is overwritten by the next computeDepth call.
     */
    public void setDepth(int value)
    {
        this.depth = value;
    }

    public void setDistributorNo(String data)
    {
        this.distributorNo = data;
    }

    public boolean isExpanded()
    {
        return this.expanded;
    }

    public boolean hasChildren()
    {
        return (this.children.size() > 0);
    }

    public void setQualification(String data)
    {
        this.qualification = data;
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

    public void setRank(String rank)
    {
        this.rank = rank;
    }

    public String getDistributorId()
    {
        return this.distributorId;
    }

    public void setJoinDate(String joinDate)
    {
        this.joinDate = joinDate;
    }

    public String getParentId()
    {
        return this.parentId;
    }

    /**
     * Uses the stored depth, so it shows 0 until setDepth or computeDepth runs.
     */
    public String toString()
    {
        return new StringBuilder().append(this.depth).append(" -- ").append(distributorNo).append(" -- ").append(qualification).append(" -- ").append(rank).append(" -- ").append(joinDate).toString();
    }
}
