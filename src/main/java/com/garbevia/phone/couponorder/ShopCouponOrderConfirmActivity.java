/*
 * Shows a coupon order for confirmation and builds the request that submits it. On each resume the
 * totals are reset, and loadGoods reads the cart items for orderTypeCode from CartDao, fills the
 * list and adds up the amount and PV. showSummary then shows the totals and takes the coupon id
 * and the serialized ShippingAddress from the activity extras. submitCouponOrder posts the coupon
 * id, an MD5 of the lowercased password and the JSON from buildOrderJson. That JSON uses
 * goodsItems and savedContact, so onResume must have run first.
 */
package com.garbevia.phone.couponorder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garbevia.model.CartItem;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.cart.CartDao;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.ServerRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 优惠券订单确认 
 */
public class ShopCouponOrderConfirmActivity  extends BaseActivity
{

	private  TextView dealerText;
	
	private  TextView typeText;
	
	private  TextView amountText;
	
	private  TextView amountPvText;
	
	private  ListView goodsList; 
	
	private  SimpleAdapter goodsAdapter;
	
	private  TextView entityNoText;
	
	private  TextView  titleText;
	
	private TextView contactName;
	
	private TextView contactPhone;
	
	private TextView contactMobile;
	
	private TextView contactZip;
	
	private TextView contactAddress;
	
	private TextView contactMethod;
	
	private TextView contactMemo;
	
	private CheckBox packageCheck;
	
	EditText  passwordEdit;
	
	private Button submitButton;
	
	/**
	 * Set from the "contact" extra in showSummary; buildOrderJson reads it for the order header.
	 */
	private ShippingAddress  savedContact;
	
	
	private  List  goodsMaps = new ArrayList();
	
	/**
	 * Holds CartItem objects. loadGoods replaces the list with the DAO's result, and
	 * buildOrderJson turns each item into one order detail.
	 */
	private  List   goodsItems = new ArrayList();
	
	 CartDao cartDao = null;
	
	/**
	 * Running sums that loadGoods adds to. onResume zeroes them first; without that they would
	 * grow on every resume.
	 */
	private  double totalAmount = 0.0;
	
	private  double totalPv = 0.0;
	
	LoadingDialog  loadingHelper = null;
	
	/**
	 * Order type key used to pick cart items from CartDao.
	 */
	String  orderTypeCode = "50";
	

	 long couponId = 0;
	
	
	View.OnClickListener submitListener = new ShopOrderConfirmClickListener(this);
	
	   /**
	    * 自适应几页显示高度
	    * @param listView
	    */
	    private void fitListHeight(ListView listView){
	    	 // Adds up the measured height of every row plus one divider between each pair of
	    	 // rows, and fixes the ListView to that height. For example, 3 rows of 80 px with 2 px
	    	 // dividers give 240 + 2*2 = 244.
	    	 int totalHeight = 0;
	    	 
	    	 for (int index = 0; index < this.goodsAdapter.getCount(); index++) {  
	             View listItem = this.goodsAdapter.getView(index, null, listView);  
	             // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
	             listItem.measure(0, 0);   
	             totalHeight += listItem.getMeasuredHeight();  
	         }  
	         
	         ViewGroup.LayoutParams   params = listView.getLayoutParams();  
	         params.height = totalHeight  
	                 + (listView.getDividerHeight() * (this.goodsAdapter.getCount() - 1));  
	         listView.setLayoutParams(params);  
	    	  
	    }
	
	    
	
	   private void loadGoods()
	   {
		   this.goodsItems.clear();
		   this.goodsMaps.clear();
		   // This replaces the list object itself, so the clear above only emptied the previous
		   // list.
		   this.goodsItems= cartDao.getItemsByOrderType(this.orderTypeCode);
		
		   // 生成listview的map列表
		   if(this.goodsItems.size() > 0)
			{
			     for(Iterator  iter = this.goodsItems.iterator(); iter.hasNext();)
			     {
			    	 CartItem   item = (CartItem)iter.next();
			    	 
			    	 Map<String,String> map =   new HashMap<String,String>();
			    	 map.put("name", item.name);
			    	 map.put("price", "价格:" + item.price );
			    	 map.put("credit", "积分:" + item.pv);
			    	 map.put("count", "数量:" + String.valueOf(item.quantity));
			    	 this.goodsMaps.add(map);
			    		 
			    	 // Price and PV are strings parsed here, and a non-numeric value throws
			    	 // NumberFormatException, which is not caught. For example, price "12.50" with
			    	 // quantity 3 adds 37.5.
			    	 this.totalAmount = this.totalAmount + Double.parseDouble(item.price)* item.quantity;
			    	 this.totalPv = this.totalPv + Double.parseDouble(item.pv)* item.quantity;
			    	 
			     }
			}
		   
		   // 绑定listAdapter
		   this.goodsAdapter = new SimpleAdapter(this,this.goodsMaps,R.layout.shopping_confirm_item,
				        new String[] { "name", "price","credit" ,"count"},
		   				new int[] { R.id.goods_name,  R.id.goods_price,R.id.goods_credit , R.id.goods_count }
		   			);
		   
		 this.goodsList.setAdapter(this.goodsAdapter);
		 
		 // 填充listview高度
		   this.fitListHeight(this.goodsList);
		   
	   }
	   
	   
	 /***
	  * 填充界面金额
	  */
	private void showSummary()
	{
		this.entityNoText.setText("专卖店编号");
		this.titleText.setText("优惠订货单");
		
		this.dealerText.setText(ZkbrApplication.getMasterShopNo());
		// "#0.00" always gives two decimals and at least one integer digit, so 0 shows as "0.00"
		// and 37.5 as "37.50".
		this.amountText.setText(new DecimalFormat("#0.00").format(totalAmount));
		this.amountPvText.setText(new DecimalFormat("#0.00").format(this.totalPv));
		
		// 填充订货人信息
		Bundle  extras = this.getActivityExtras();
		
		// With no extras, couponId and savedContact keep their earlier values (0 and null on the
		// first run).
		if(extras!=null)
		{
			
			if(extras.getLong("couponID") > 0)
			{
				this.couponId = extras.getLong("couponID");
			}
			
			// Needs a ShippingAddress under "contact" whenever extras exist, because the next line
			// dereferences it.
			this.savedContact =  (ShippingAddress)extras.getSerializable("contact");
			this.contactName.setText(this.savedContact.contactMan);
			this.contactPhone.setText(this.savedContact.phone);
			this.contactMobile.setText(this.savedContact.mobile);
			this.contactZip.setText(this.savedContact.zipCode);
			// The region is prefixed to the street address for display only; buildOrderJson sends
			// the address alone, with ProvinceID and LocationID.
			this.contactAddress.setText(this.savedContact.region + this.savedContact.address);
			this.contactMethod.setText(this.savedContact.distributionTypeName);
			this.contactMemo.setText(this.savedContact.memo);
		}
		
	}
	
	
	final String submitCouponOrder()
	{
		HashMap  paramsMap = new HashMap();
		
		paramsMap.put("servicename", "CouponOrder");
		paramsMap.put("action", "shopcouponaddorder");
		paramsMap.put("currentCustomerID",ZkbrApplication.getCustomerId());
		paramsMap.put("couponID", String.valueOf(couponId));
		paramsMap.put("orgID", ZkbrApplication.getOrgId());
		// The password is lowercased before hashing, so its letter case makes no difference to
		// pwd2.
		paramsMap.put("pwd2",FileSeedStore.md5(this.passwordEdit.getText().toString().toLowerCase()));
		// buildOrderJson returns null for an empty cart or on any exception, and a HashMap accepts
		// that null as the value.
		paramsMap.put("orderEntity", this.buildOrderJson()   );
		
		
		ServerRequest  request = new ServerRequest();
		return request.postMap(paramsMap, "");
		
	}
	
	/**
	 * Builds {"Order":{...header from
	 * savedContact...},"OrderDetails":[{"ProductID","Price","PV","QTY"},...]}, with one detail per
	 * cart item.
	 */
	private String buildOrderJson()
	{
		
		try 
		{
				if(this.goodsItems.size()>0)
				{
					JSONObject orderObject = new JSONObject();
					
					
					JSONObject  orderMasterJson = new JSONObject();
					orderMasterJson.put("DistributionType",savedContact.distributionType); //默认物流
					orderMasterJson.put("ProvinceID", savedContact.provinceId);
					orderMasterJson.put("LocationID", savedContact.locationId  );
					orderMasterJson.put("ReceiveAddress", savedContact.address);
					orderMasterJson.put("ReceiveMan", savedContact.contactMan);
					orderMasterJson.put("Mobile", savedContact.mobile );
					orderMasterJson.put("ZipCode", savedContact.zipCode);
					orderMasterJson.put("Memo", savedContact.memo);
					orderMasterJson.put("Phone", savedContact.phone);
					// The checkbox is sent as 1 or 0, not as a boolean.
					orderMasterJson.put("IsPackageChecked", this.packageCheck.isChecked() ? 1:0);
					
					
					
					JSONArray orderDetailArray = new JSONArray();
					
					for(Iterator  iter = this.goodsItems.iterator(); iter.hasNext();)
				     {
						CartItem product = (CartItem)iter.next();
						JSONObject orderDetailObject = new JSONObject();
						orderDetailObject.put("ProductID", product.productId);
						orderDetailObject.put("Price", product.price);
						orderDetailObject.put("PV", product.pv);
						orderDetailObject.put("QTY", product.quantity);
						
						orderDetailArray.put(orderDetailObject);
						
				     }
						
					orderObject.put("Order", orderMasterJson);
					orderObject.put("OrderDetails", orderDetailArray);
					
					return orderObject.toString();
					
					}
			}
		 catch (Exception  e) 
		 {
			 
		 }
			
		 
		 // Reached for an empty cart or after any exception, for example when savedContact is
		 // null.
		 return null;
	}
	
	@Override
	protected void initViews() 
	{
       setContentView(R.layout.shopping_confirm_layout);
		
		this.cartDao = CartDao.getInstance(this.context);
		this.loadingHelper =  new LoadingDialog(this);
		this.dealerText = (TextView)this.findViewById(R.id.tvDealer);
		this.typeText = (TextView)this.findViewById(R.id.tvType);
		this.amountText =(TextView)this.findViewById(R.id.tvAmount);
		this.amountPvText = (TextView)this.findViewById(R.id.tvAmountPV);
		this.goodsList = (ListView)this.findViewById(R.id.list_goods);
		this.submitButton  = (Button)this.findViewById(R.id.shopping_confirm_layout_submit);
		this.contactName = (TextView)this.findViewById(R.id.contact_name);
		this.contactPhone =(TextView) this.findViewById(R.id.contact_phone);
		this.contactMobile = (TextView)this.findViewById(R.id.contact_mobile);
		this.contactZip = (TextView)this.findViewById(R.id.contact_zip);
		this.contactAddress = (TextView)this.findViewById(R.id.contact_address);
		this.contactMethod = (TextView)this.findViewById(R.id.contact_method);
		this.contactMemo = (TextView)this.findViewById(R.id.contact_memo);
	
		this.entityNoText = (TextView)this.findViewById(R.id.shopping_confirm_entityNO);
		this.packageCheck = (CheckBox)this.findViewById(R.id.cbPackage);
		this.passwordEdit = (EditText)this.findViewById(R.id.shopping_confirm_Edit_pwd2);
		// Looks up the same R.id.tvType as typeText, so titleText and typeText are one view, and
		// showSummary's title text ends up there.
		this.titleText = (TextView)this.findViewById(R.id.tvType);
		this.goodsMaps = new ArrayList();
		
		
		  this.submitButton.setOnClickListener(submitListener);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reset before loadGoods adds to the totals; showSummary runs after loadGoods, so it shows
		// the fresh sums.
		this.totalAmount = 0.0d;
		this.totalPv = 0.0d;
		// 加载商品数据列表
		this.loadGoods();
		
		// 填充界面信息
		this.showSummary();
	}

}
