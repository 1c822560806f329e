/*
 * Shows the customer's referral network as a tree. setUpViews creates the items list and hands
 * that same list object to a TreeAdapter, which feeds a DividerListView, then starts
 * RecommendNetworkLoadTask. requestNetwork builds and posts the server request. parseResponse
 * turns the JSON held in jsonResult into TreeNodes, puts one root into items and uses
 * collectChildren to hang every descendant under it, so what the adapter shows is whatever tree is
 * left in items.
 */
package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garbevia.model.NetworkType;
import com.garbevia.model.TreeNode;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.ServerRequest;
import com.garbevia.phone.util.TreeAdapter;
import com.garbevia.phone.view.DividerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐网络视图Activity
 *
 */
public class RecommendNetworkActivity extends Activity
{

    private DividerListView treeView;
    TreeAdapter adapter;
    /**
     * Shared with the adapter; after parseResponse it holds either nothing or exactly one root
     * node.
     */
    List items;
    private RecommendNetworkListener callback;
    private ServerRequest requester = new ServerRequest();
    /**
     * Read once, when the activity object is constructed, and sent as the customerid parameter.
     */
    String customerId = ZkbrApplication.getCustomerId();
    /**
     * Raw response text; parseResponse treats null or an empty string as no data.
     */
    String jsonResult;
    FrameLayout progressLayout = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.recommend_network);
        this.setUpViews();
    }

    /** 初始化视图 */
    private void setUpViews()
    {
        // The list must exist before the adapter is built, because the adapter receives this
        // reference rather than a later one.
        items = new ArrayList();        callback = new RecommendNetworkListener(this);
        adapter = new TreeAdapter(RecommendNetworkActivity.this, callback, items);
        treeView = new DividerListView(this, adapter);
        ((RelativeLayout)this.findViewById(R.id.layout_body)).addView(
        		treeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
        progressLayout = (FrameLayout) findViewById(R.id.progressLayout);
    	// The progress overlay starts hidden; the view tree is fully attached before the load task
    	// is started.
    	progressLayout.setVisibility(FrameLayout.INVISIBLE);
        RecommendNetworkLoadTask task = new RecommendNetworkLoadTask(this);
        task.execute();
    }

    /** 递归挂接该节点下的子节点 */
    private void collectChildren(final List network, final TreeNode aNode)
    {
        // Scans the whole list for each node, so n nodes cost about n squared comparisons; each
        // match is attached, then its own children are collected depth first.
        for (int i = 0; i < network.size(); i++)
        {
            // The ids are compared ignoring case, so "ab1" and "AB1" link a child to its parent.
            if (aNode.getDistributorId().equalsIgnoreCase(((TreeNode)network.get(i)).getParentId()))
            {
                aNode.addChild((TreeNode)network.get(i));
                collectChildren(network, (TreeNode)network.get(i));
            }
        }
    }

    /** 创建请求体 */
    final String requestNetwork()
    {
        String reqParams = null;
        final HashMap requestMap = new HashMap();
        requestMap.put("servicename", "NetworkService");
        requestMap.put("action", "getrnetwork");
        requestMap.put("customerid", customerId);
        // Sent as the string "3", not a number, limiting how many generations the server returns.
        requestMap.put("depth", "3");
        // Whatever postMap returns is passed back unchanged to the caller.
        reqParams = requester.postMap(requestMap, "");
        return reqParams;
    }

    /** json反序列化 */
    final void parseResponse()
    {
        TreeNode aNode = null;
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        JSONObject json = null;
        List nodes = null;
        // Clearing first means a missing, empty or unparsable response leaves an empty tree rather
        // than stale nodes.
        items.clear();
        if (this.jsonResult != null && !"".equals(this.jsonResult))
        {
            // Nodes go into items only after every row parses, so any JSONException, such as a
            // missing key, leaves items empty.
            try
            {
                json = new JSONObject(jsonResult);
                jsonArray = json.getJSONArray("Rows");
                nodes = new ArrayList();
                String date = "";
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    jsonObject = jsonArray.getJSONObject(i);
                    aNode = new TreeNode(NetworkType.R);
                    aNode.setDistributorId(jsonObject.getString("经销商标识").toString());
                    aNode.setDepth(jsonObject.getInt("代数"));
                    aNode.setDistributorNo(jsonObject.getString("经销商编号"));
                    aNode.setQualification(jsonObject.getString("资格"));
                    aNode.setRank(jsonObject.getString("级别"));
                    date = jsonObject.getString("加入日期");
                    // An empty date or the "0001-01-01" value leaves the join date unset. For any
                    // other value, only the text before the first space is kept, or the whole value
                    // if there is no space.
                    if(!("".equals(date) || "0001-01-01".equals(date)))
                    {
                            int space = date.indexOf(" ");
                            aNode.setJoinDate(space >= 0 ? date.substring(0, space) : date);
                    }
                    // The referrer's identifier becomes the parent id, which collectChildren
                    // compares against a parent's distributor id.
                    aNode.setParentId(jsonObject.getString("推荐人标识"));
                    aNode.setMemberCount(jsonObject.getInt("推荐人数"));
                    nodes.add(aNode);
                }
                // Only the first node whose computed depth is 1 becomes the root; any later
                // depth-1 nodes are ignored.
                for (int i = 0; i < nodes.size(); i++)
                {
                    if (((TreeNode)nodes.get(i)).computeDepth() == 1)
                    {
                        items.add((TreeNode)nodes.get(i));
                        break;
                    }
                }
                // With no depth-1 node, items stays empty and no children are collected.
                if (!items.isEmpty())
                {
                    collectChildren(nodes, (TreeNode)items.get(0));
                }
            }
            catch (JSONException e)
            {
            }
        }
    }
}
