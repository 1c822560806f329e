/*
 * Lists the customer's orders under four tabs (all, register, upgrade, retail), each with its own
 * ListView inside a ViewFlipper. onCreate builds the tabs, flipper, lists and rotation animations
 * in initTabs, then binds the adapter to the "all" list and starts OrderAllLoadTask with "All".
 * Picking a tab flips the page and records the index in currentType and currentListView. It then
 * runs a fresh load task with the matching order type. requestAllOrders and requestOrdersByType
 * build the service requests, and parseOrders appends result rows to the shared orders list.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.garbevia.model.OrderSummary;
import com.garbevia.phone.animation.Rotate3dAnimation;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.CustomImageTab;
import com.garbevia.phone.component.ItemSelectListener;
import com.garbevia.phone.util.OrderListAdapter;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单中心所有订单页面
 *
 */
public class OrderAllListActivity extends BaseActivity 
                                  implements ItemSelectListener 
{
	private int currentTab = 0;

	
	/**
	 * The four rotations work in pairs: inPrevAnim with outNextAnim for forward flips, and
	 * inNextAnim with outPrevAnim for backward flips.
	 */
	private Rotate3dAnimation outNextAnim;  //outToNextAnim
	private Rotate3dAnimation inPrevAnim;   //inFromPrevAnim
	private Rotate3dAnimation outPrevAnim;
	private Rotate3dAnimation inNextAnim;
	
	ImageView orderIcon;
	
	
	/**
	 * 当前选择的Tab索引数
	 */
	int selectedIndex = -1;
	
	
	
	/**
	 * Tabs的图标数组
	 */
	int[] tabIcons = {R.drawable.order_01,R.drawable.order_02,R.drawable.order_03,R.drawable.order_04};
	
	/**
	 * 进度圈
	 */
	FrameLayout progressLayout = null;
	
	/**
	 * 翻转图层,用来切换不同的ListView
	 */
	ViewFlipper flipper = null;
	
	/**
	 * 当前显示的ListView
	 */
	ListView currentListView = null;
	
	/**
	 * 全部
	 */
	private ListView listViewAll = null;
	
	private ListView listViewRegister = null;
	
	private ListView listViewUpgrade = null;
	
	private ListView listViewRetail = null;
	
	ListView[] listViews = null;
	
	
	/**
	 * Tab index of the last selection, 0 meaning all orders.
	 */
	int currentType = 0;
	
	/**
	 * AsyncTask异步加载数据
	 */
	OrderAllLoadTask loadTask = null;
	
	
	
	/**
	 * 获取客户id
	 */
	private String customerId = ZkbrApplication.getCustomerId();
	
	/**
	 * 订单集合
	 */
	List orders = new ArrayList();
	
	/**
	 * Built in onCreate over the orders list and set only on listViewAll.
	 */
	OrderListAdapter adapter = null;
	
	/**
	 * 获取所有订单
	 */
	final String requestAllOrders() {
		
		// Asks for every order type of this customer. The fixed page and pagesize values are sent
		// as strings.
		Map<String,String> fields = new HashMap<String,String>();
		fields.put("action", "getordersall");
		fields.put("servicename", "OrderService");
		fields.put("customerid", customerId);
		// Only the first page is ever asked for: 10 rows here and 20 in requestOrdersByType.
		fields.put("page", "1");
		fields.put("pagesize", "10");
		
		
		String urlParameters = "";
		ServerRequest client = new ServerRequest();  
		return client.postMap(fields, urlParameters); 
	}
	
	
	/**
	 * 获取订单列表
	 */
	final String requestOrdersByType(String orderType) {
		
		Map<String,String> fields = new HashMap<String,String>();
		fields.put("action", "getordersbyordertype");
		fields.put("servicename", "OrderService");
		fields.put("customerid", customerId);
		// orderType is the string chosen in onItemSelect: "Register", "UpGrade" or "Retail".
		fields.put("ordertype", orderType);
		fields.put("page", "1");
		fields.put("pagesize", "20");
		
		
		String urlParameters = "";
		ServerRequest client = new ServerRequest();  
		return client.postMap(fields, urlParameters); 
		
	}
	
	/**
	 * Appends to orders without clearing it, so repeated calls add to what is already there. A
	 * missing key or a non-numeric OrderID throws JSONException to the caller, and rows added
	 * before the bad one stay in the list.
	 */
	public void parseOrders(String json) throws JSONException {
		
		JSONObject jsonObject = new JSONObject(json);
    	JSONArray jsonArray = jsonObject.getJSONArray("Result");
    	OrderSummary order;
    	
    	for(int i = 0 ; i < jsonArray.length(); i++) {
    		order = new OrderSummary();
    		// The outer object is no longer needed, so the variable is reused for each row.
    		jsonObject = jsonArray.getJSONObject(i);
    		order.setOrderId(jsonObject.getLong("OrderID"));
    		order.setOrderNo(jsonObject.getString("OrderNO"));
    		order.setStatus(jsonObject.getString("Status"));
    		order.setCreateTime(jsonObject.getString("CreateTime"));
    		order.setOrderType(jsonObject.getString("OrderType"));
    		orders.add(order);
    	}
		
	}
	
	 /**
	  * Must run after setContentView because it looks up views in that layout. The order of the
	  * tab titles must match the order of listViews and the cases in onItemSelect.
	  */
	 private void initTabs() {
		
		 CustomImageTab tabGroup = (CustomImageTab)findViewById(R.id.customtab);
		 ArrayList tabTiles = new ArrayList();
		 tabTiles.add("所有订单");
		 tabTiles.add("注册单");
		 tabTiles.add("升级单");
		 tabTiles.add("零售单");
		 tabGroup.setTabTitles(tabTiles);
		 tabGroup.setTabSelectedListener(this);
		 flipper = (ViewFlipper)findViewById(R.id.flipper_layout);
		 
		 flipper.setDisplayedChild(0);
		 
		 progressLayout = (FrameLayout)findViewById(R.id.progressLayout);
		 progressLayout.setVisibility(View.INVISIBLE);
		
		 listViewAll = (ListView)findViewById(R.id.order_listview0);
		 listViewRegister = (ListView)findViewById(R.id.order_listview1);
		 listViewUpgrade = (ListView)findViewById(R.id.order_listview2);
		 listViewRetail = (ListView)findViewById(R.id.order_listview3);
		 // Array index equals tab index: 0 all, 1 register, 2 upgrade, 3 retail.
		 listViews = new ListView[] {   listViewAll,
				 						listViewRegister,
				 						listViewUpgrade,
				 						listViewRetail
		 };
		 // default
		 currentListView = listViewAll;
		 
		 outNextAnim = new Rotate3dAnimation(0, 90, 0, 0, ZkbrApplication.halfScreenWidth, 0);  
	     inPrevAnim = new Rotate3dAnimation(-90, 0, 0, 0, ZkbrApplication.halfScreenWidth, 0);  
	     // Every flip animation runs for 600 ms.
	     outNextAnim.setDuration(600);  
	     inPrevAnim.setDuration(600);  
		   
	     outPrevAnim = new Rotate3dAnimation(0, -90, 0, 0, ZkbrApplication.halfScreenWidth, 0);  
	     inNextAnim = new Rotate3dAnimation(90, 0, 0, 0, ZkbrApplication.halfScreenWidth, 0);  
	     outPrevAnim.setDuration(600);  
	     inNextAnim.setDuration(600); 
	}
	
	
	AdapterView.OnItemClickListener itemClickListener = new OrderAllItemClickListener(OrderAllListActivity.this);
	View.OnTouchListener touchListener = new OrderAllTouchListener(OrderAllListActivity.this);

	/**
	 * Left empty; all setup is done in onCreate instead.
	 */
	@Override
	protected void initViews() {
		
	}


	@Override
	public void onItemSelect(int index, String type) {
		this.switchToPage(flipper, index);
		progressLayout.setVisibility(View.INVISIBLE);
		
		currentType = index;
		// index indexes listViews directly, so it must be 0 to 3, or this throws
		// ArrayIndexOutOfBoundsException.
		currentListView = listViews[index];
		// A new task is made on each selection, because an AsyncTask instance can be executed only
		// once.
		loadTask = new OrderAllLoadTask(OrderAllListActivity.this);
		
		// For example, tab 2 loads "UpGrade". Every index other than 1, 2 or 3 loads "All".
		switch(index) {
		
		case 1:
			loadTask.execute("Register");
			break;
			
		case 2:
			loadTask.execute("UpGrade");
			break;
			
		case 3:
			loadTask.execute("Retail");
			break;
		
		default:	
			loadTask.execute("All");
			break;
		}
	}
	
    /** 向前翻页动画效果 */  
    @Override  
    public void setForwardAnimation(ViewFlipper flipper){  
        flipper.setInAnimation(inPrevAnim);  
        flipper.setOutAnimation(outNextAnim);  
    } 
  
    /** 向后翻页动画效果 */  
    @Override  
    public void setBackwardAnimation(ViewFlipper flipper){  
        flipper.setInAnimation(inNextAnim);  
        flipper.setOutAnimation(outPrevAnim);  
    }

    /**
     * The order matters: initTabs assigns listViewAll, and the adapter is attached to it just
     * after.
     */
    protected void onCreate(Bundle savedInstanceState) {  
    	 super.onCreate(savedInstanceState);
    	 
    	 
    	 setContentView(R.layout.orderall_list_layout);
    	 
    	 initTabs();

    	 
    	 adapter = new OrderListAdapter(this, orders);
    	 listViewAll.setAdapter(adapter);
    	 
    	// Default tab
         loadTask = new OrderAllLoadTask(OrderAllListActivity.this);
 		 loadTask.execute("All");
    } 
    
}
