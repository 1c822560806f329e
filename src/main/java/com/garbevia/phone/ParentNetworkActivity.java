package com.garbevia.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来显示系谱图详情
 *
 */
public class ParentNetworkActivity extends Activity {
	
    /**
     * 树型控件
     */
	private DividerListView networkView;
	
	/**
	 * 网络回掉接口
	 */
	private ParentNetworkCallback networkCallback;
	
	/**
	 * 网络请求对象
	 */
	private ServerRequest apiClient = new ServerRequest();
	
	/**
	 * 用户主键标识
	 */
	String customerId = ZkbrApplication.getCustomerId();
	
	/**
	 * 树型节点集合
	 */
	List nodes;
	
	/**
	 * 网络请求json字符串
	 */
	String responseJson;

    /**
     * 进度圈
     */
    FrameLayout progressLayout = null;
	
	/**
	 * 树型控件的适配器
	 */
	TreeAdapter adapter;
	
	/**
	 * 递归获取子孙树结构
	 * @param childrenList
	 * @param parent
	 */
	private void collectChildren(List childrenList, TreeNode parent) {
	   // Attaches each node whose parent id equals the parent's distributor id, ignoring case, and
	   // then recurses into it. The rows must form a tree, and every level rescans the whole list.
	   for(int i = 0; i < childrenList.size(); i++) {
	    if(parent.getDistributorId().equalsIgnoreCase(((TreeNode)childrenList.get(i)).getParentId())) {
	    	parent.addChild((TreeNode)childrenList.get(i));
	   	    collectChildren(childrenList,  (TreeNode)childrenList.get(i));
	    }
	   }
	}
	
	/**
	 * 获取网络配置请求
	 */
	final String requestNetwork() {
		
		Map<String,String> fields = new HashMap<String,String>();
		fields.put("servicename", "NetworkService");
		fields.put("action", "getpnetwork");
		fields.put("customerid", customerId);
		// Asks the server for three levels of the upward network.
		fields.put("depth", "3");
		
		return apiClient.postMap(fields, "");
	}
	
	/**
	 * 解析父系谱图
	 */
	final void parseNodes() {

		// Cleared first, so an empty or failed response leaves an empty tree rather than stale
		// nodes.
		nodes.clear();
		
		if(responseJson == null || "".equals(responseJson)) {
			return;
		}
		
			try {
				JSONObject jsonObject = new JSONObject(responseJson);
				JSONArray rows = jsonObject.getJSONArray("Rows");
				
				List childrenList = new ArrayList();
				
				for(int i = 0; i < rows.length(); i++) {
				     
					jsonObject = rows.getJSONObject(i);
					
					TreeNode node = new TreeNode(NetworkType.P);
					node.setDistributorId(jsonObject.getString("经销商标识").toString());
					node.setDepth(jsonObject.getInt("级数"));
					node.setDistributorNo(jsonObject.getString("经销商编号"));
					node.setQualification(jsonObject.getString("资格"));
					node.setRank(jsonObject.getString("级别"));
					
					String createTime = jsonObject.getString("加入日期");
					// Keeps only the date part before the first space, so "yyyy-MM-dd HH:mm:ss"
					// becomes "yyyy-MM-dd". A value with no space is kept whole.
					if(!"".equals(createTime) && !"0001-01-01".equals(createTime)) {
						int space = createTime.indexOf(" ");
						node.setJoinDate(space >= 0 ? createTime.substring(0, space) : createTime);
					}
					
				    node.setParentId(jsonObject.getString("节点人标识"));
				    node.setMemberCount(jsonObject.getInt("节点人数"));
					
				    childrenList.add(node);
				}
				
				// The first row is taken as the root. An empty "Rows" array leaves the tree empty.
				if(childrenList.size() > 0) {
					nodes.add((TreeNode)childrenList.get(0));
					collectChildren(childrenList, (TreeNode)nodes.get(0));
				}

			}
			catch (JSONException e) {
				
				e.printStackTrace();
				
			} 
	}
	
	private void initViews() {
		// The adapter and parseNodes share this one list, so it must exist before the adapter is
		// built.
		nodes = new ArrayList();
		networkCallback = new ParentNetworkCallback(this);
		adapter = new TreeAdapter(this, networkCallback, nodes);
		
		networkView = new DividerListView(this,adapter);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_body);

		layout.addView(networkView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

		progressLayout = (FrameLayout)findViewById(R.id.progressLayout);
        progressLayout.setVisibility(View.INVISIBLE);

        new ParentNetworkLoadTask(this).execute();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_network);
		initViews();
	}
}
