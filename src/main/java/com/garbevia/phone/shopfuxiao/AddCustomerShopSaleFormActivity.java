/*
 * Runs a shop screen that registers a new member and files a sale form, which can carry a normal
 * cash amount, a turnover amount and a product order. initViews binds the layout, builds the
 * product and spinner adapters, and starts a ShopSaleFormTask with named actions. Each request
 * method posts one parameter map through ServerRequest and returns the raw reply. Each on...Loaded
 * method parses reply text whose Result array fills the products, distributionTypes, regions or
 * cardTypes lists behind their adapters. Quantity changes and amount edits feed
 * recalculateAmounts. collectSelectedProducts must fill selectedProducts before validateForm or
 * buildOrderJson read it, and submitSaleForm folds buildOrderJson's JSON into its request.
 */
package com.garbevia.phone.shopfuxiao;

import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.model.CartItem;
import com.garbevia.model.NamedValue;
import com.garbevia.model.SaleProduct;
import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.adapter.SaleFormProductAdapter;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.component.LocationSelectComponent;
import com.garbevia.phone.util.EditTextHelper;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ServerRequest;
import com.garbevia.phone.widget.ValueListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新复销注册及报单
 */
public class AddCustomerShopSaleFormActivity extends BaseActivity implements ValueListener
{
	//换算比例
	double exchangeRate = 0;
	//是否暂停过
	private boolean paused = false;
	//正常报单积分
	TextView saleFormOneJiFen = null;
	//周转报单积份
	TextView saleFormTwoJiFen = null;
	//应付总额
	private TextView totalAmount;
	//应付积分
	private TextView totalCredit;
	ImageView arrowImage;
	//商品加载提示
	LoadingDialog loadingDialog;
	
	String lowPvProductResponse;
	String walletResponse;
	String contactResponse;
	String distributionTypeResponse;
	String regionResponse;
	String cardTypeResponse;
	String parentName;
	
	LinearLayout layoutButton = null;		
	private TextView entityNoLabel = null;
	private TextView entityNoText = null;	
	//现金钱包文本
	private TextView walletOneLabel = null;		
	private TextView walletOneBalance = null;  //现金钱包
	private Button walletPayButton = null;
	//周转钱包文本
	private TextView walletTwoLabel = null;		
	private TextView walletTwoBalance = null;	  //周转钱包
	//会员编号
	EditText customerNoInput = null;
	//会员姓名
	private EditText fullNameInput = null;
	//开拓者编号
	private EditText recommendNoInput = null;
	//开拓者名称
	private EditText recommendNameInput = null;
	//左端区
	Button leftEndButton = null;
	//上线编号
	private EditText parentNoInput = null;
	//上线名字
	private EditText parentNameInput = null;
	//区域
	private Spinner regionSpinner = null;
	//证件类型
	private Spinner cardTypeSpinner = null;
	//证件号
	private EditText cardNoInput = null;
	
	//手机号码
	private EditText mobileInput = null;
			
	//资料费
	private TextView dataFeeTitle = null;
	private EditText dataInput = null;
	//正常报单
	private LinearLayout saleFormOneLayout = null;
	private TextView saleFormOneLabel = null;
	EditText saleFormOneEdit = null;
	//周转报单款
	private LinearLayout saleFormTwoLayout = null;
	private TextView saleFormTwoLabel = null;
	EditText saleFormTwoEdit = null;
	//支付密码
	private LinearLayout pwd2Layout = null;
	private TextView pwd2Label = null;	
	private EditText pwd2Edit = null;
	
	//确认支付按钮
	private  Button confirmButton = null;
	
	//收货人姓名
	private EditText receiveNameInput = null;
	//收货人手机
	private EditText receiveMobileInput = null;
	//收货人座机
	private EditText receivePhoneInput = null;	
	//地区选择
	private LocationSelectComponent locationSelect = null;	
	//收货人地址
	private EditText addressInput = null;
	//邮编
	private EditText zipCodeInput = null;
	//配送方式
	private Spinner distributionSpinner = null;
	//备注
	private EditText memoInput = null;
	
	//配送方式类型数据
	private List distributionTypes = new ArrayList();
	//区域数据
	private List regions = new ArrayList();
	//证件类型数据
	private List cardTypes = new ArrayList();
	//商品列表
	ListView productList;
	private ViewGroup goodsInfoBar;
	//商品适配器
	private SaleFormProductAdapter productAdapter;
	//分销方式list适配器
	private ArrayAdapter distributionAdapter;
	//区域
	private ArrayAdapter regionAdapter;
	//证件类型
	private ArrayAdapter cardTypeAdapter = null;
	//这是商品数据
	private List products = new ArrayList();
	/**
	 * Cart rows rebuilt by collectSelectedProducts from products with a positive quantity;
	 * validateForm, buildOrderJson and the distribution check all read this list, so it is stale
	 * until that method runs again.
	 */
	private List selectedProducts = new ArrayList();
	//钱包余额
	private int pointBalance = 0;
	/**
	 * Set from the AccountType 25 balance and kept as a double, unlike pointBalance.
	 */
	private double creditBalance = 0;
	
	//配送信息布局
	View shippingLayout;
	
	/**
	 * Cleared to false by onProductsLoaded just before it fires the goods bar click, so the toggle
	 * listener always starts from the same value after a load.
	 */
	boolean goodsCollapsed = false;
	
	//资料费
	String dataFeeAmount = null;
	String newCustomerNo = null;
	
	int pendingCount = 0;

	//报单款变化监听
	TextWatcher amountWatcher = new ShopSaleFormOneWatcher(this);
	TextWatcher turnoverWatcher = new ShopSaleFormTwoWatcher(this);
	//点击确认事件
	View.OnClickListener submitListener = new ShopSaleSubmitListener(this);
	
	//左端区按钮事件
	View.OnClickListener contactListener = new ShopSaleRecommendListener(this);
	
	/**
	 * Sizes the list to the full height of its rows plus dividers. It measures each row from
	 * productAdapter, not from the list's own adapter, using measure(0, 0), which passes an
	 * unspecified size spec in both directions. Example: three rows of 100 px each and a 2 px
	 * divider give 300 + 2 * 2 = 304 px.
	 */
	private void setListViewHeight(ListView listView) { 
	    int totalHeight = 0; 
	    for (int i = 0; i < productAdapter.getCount(); i++) { 
	        View listItem = productAdapter.getView(i, null, listView); 
	        listItem.measure(0, 0);             
	        totalHeight += listItem.getMeasuredHeight();  
	    } 
	    ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	    params.height = totalHeight+ (listView.getDividerHeight() * (productAdapter.getCount() - 1)); 
	    listView.setLayoutParams(params); 
	} 
	
	/**
	* 绑定组件和事件
	*/
	private void bindViews() 
	{
		//按钮栏
		layoutButton = (LinearLayout)findViewById(R.id.shougou_layout_btn);				
		//实体标题
		entityNoLabel = (TextView)findViewById(R.id.fuxiao_intake_entityNO_View);
		entityNoLabel.setText("专卖店编号");
		//实体内容
		entityNoText =(TextView)findViewById(R.id.fuxiao_intake_entityNO_Txt);
		entityNoText.setText(ZkbrApplication.getMasterShopNo());
		//会员编号
		customerNoInput = (EditText)findViewById(R.id.etCustomerNO);
		EditTextHelper.setEditableState(customerNoInput, true);
		//会员姓名
		fullNameInput = (EditText)findViewById(R.id.etFullName);		
		//获取开拓者bar
		recommendNoInput = (EditText)findViewById(R.id.etRecommendNO);
		//开拓者姓名bar
		recommendNameInput = (EditText)findViewById(R.id.etRecommendFullName);
	
		//左端区
		leftEndButton = (Button)findViewById(R.id.btn_leftend);		
		//上级bar
		parentNoInput = (EditText)findViewById(R.id.etParnetNO);
		//上级姓名bar
		parentNameInput = (EditText)findViewById(R.id.etParentFullName);
		//区域
		regionSpinner = (Spinner)findViewById(R.id.region);
		//证件类型
		cardTypeSpinner = (Spinner)findViewById(R.id.cardTypeList);
		//证件号码
		cardNoInput = (EditText)findViewById(R.id.etCardNO);
		//手机号
		mobileInput = (EditText)findViewById(R.id.etMobile);
		//现金钱包label
		walletOneLabel = (TextView)findViewById(R.id.fuxiao_intake_walletOneName_View);
		walletOneLabel.setText("现金钱包");
		//text内容
		walletOneBalance = (TextView)findViewById(R.id.fuxiao_intake_walletOneBalance_Txt);
		walletOneBalance.setText("0");
		//按钮
		walletPayButton = (Button)findViewById(R.id.fuxiao_intake_walletPay_btn);
		// The wallet pay button is hidden; this screen pays from the amounts typed into the two
		// sale form inputs.
		walletPayButton.setVisibility(View.GONE);
		//周转钱包 bar
		walletTwoLabel = (TextView)findViewById(R.id.fuxiao_intake_walletTwoName_View);
		walletTwoLabel.setText("周转报单款");
		//content
		walletTwoBalance = (TextView)findViewById(R.id.fuxiao_intake_walletTwoBalance_txt);
		walletTwoBalance.setText("0");
		
		//正常报单bar
		saleFormOneLayout = (LinearLayout)findViewById(R.id.fuxiao_extra_panel_saleFormOne_LinearLayout);
		saleFormOneLabel = (TextView)findViewById(R.id.fuxiao_extra_panel_saleFormOne_View);
		saleFormOneLabel.setText("正常报单款");
		//edit
		saleFormOneEdit = (EditText)findViewById(R.id.fuxiao_extra_panel_saleFormOne_Edit);		
		// Attaching the watchers here means they are live before resetForm or any load writes text
		// into these inputs.
		saleFormOneEdit.addTextChangedListener(this.amountWatcher);
		saleFormOneJiFen = (TextView)findViewById(R.id.fuxiao_extra_panel_saleFormOne_JiFenAmount);
		//周转报单款bar
		saleFormTwoLayout = (LinearLayout)findViewById(R.id.fuxiao_extra_panel_saleFormTwo_LinearLayout);
		saleFormTwoLabel = (TextView)findViewById(R.id.fuxiao_extra_panel_saleFormTwo_View);
		saleFormTwoLabel.setText("周转报单款");
		//edit
		saleFormTwoEdit = (EditText)findViewById(R.id.fuxiao_extra_panel_saleFormTwo_Edit);
		saleFormTwoEdit.addTextChangedListener(this.turnoverWatcher);
		saleFormTwoJiFen = (TextView)findViewById(R.id.fuxiao_extra_panel_saleFormTwo_JiFenAmount);
		
		//资料费
		dataFeeTitle = (TextView)findViewById(R.id.shougou_dada_Title_View);
		dataInput = (EditText)findViewById(R.id.etData);
		EditTextHelper.setEditableState(dataInput, true);
		//支付密码bar
		pwd2Layout = (LinearLayout)findViewById(R.id.fuxiao_extra_panel_pwd2_LinearLayout);
		pwd2Label = (TextView)findViewById(R.id.fuxiao_extra_panel_pwd2_View);
		pwd2Label.setText("支付密码");
		//edit
		pwd2Edit = (EditText)findViewById(R.id.fuxiao_extra_panel_pwd2_Edit);	
		// 配送信息
		receiveNameInput = (EditText)findViewById(R.id.shiping_address_panel_txtReceiveMan);
		receiveMobileInput = (EditText)findViewById(R.id.shiping_address_panel_txtReceiveMobile);
		receivePhoneInput = (EditText)findViewById(R.id.shiping_address_panel_txtReceivePhone);
		locationSelect = (LocationSelectComponent)findViewById(R.id.shiping_address_panel_Location);
		addressInput = (EditText)findViewById(R.id.shiping_address_panel_Address);
		zipCodeInput = (EditText)findViewById(R.id.shiping_address_panel_txtZipCode);
		distributionSpinner = (Spinner)findViewById(R.id.shiping_address_panel_distributionType);
		memoInput = (EditText)findViewById(R.id.shiping_address_panel_Memo);
		//左端区按钮事件
		leftEndButton.setOnClickListener(contactListener);
		//确认支付 button
		confirmButton = (Button)findViewById(R.id.fuxiao_intake_btnConfirm);
	}
	
	  /**
	  * 清空选定内容
	  */
	final void resetForm() 
	{
		// Starts a fresh task with the same ten actions as initViews, then clears the member,
		// parent and payment inputs in this same call. Product quantities, selectedProducts and
		// the receiver fields are not touched here.
		ShopSaleFormTask task = new ShopSaleFormTask(this);
		task.execute("getEntityData","getProductsData",
				"getDistributionType","getCncShopPoint","getDefaultContact",
				"getCardType","getRegion","getNewCustomerNO","getDataFeeParam","getGetParamButtonRegionLeft");
		customerNoInput.setText("");
		fullNameInput.setText("");
		recommendNoInput.setText("");
		recommendNameInput.setText("");	
		parentNoInput.setText("");
		parentNameInput.setText("");
		cardNoInput.setText("");
		mobileInput.setText("");		
		pwd2Edit.setText("");
		saleFormOneEdit.setText("");		
		saleFormOneJiFen.setText("0");
		saleFormTwoEdit.setText("");
		saleFormTwoJiFen.setText("0");
		totalAmount.setText("0");
		totalCredit.setText("0");
	}
	
	/**
	  * 检查输入
	  */
	final String validateForm() 
	{
		// Both amount inputs must hold parsable numbers before this runs, since Double.parseDouble
		// throws NumberFormatException on empty text. The amount rule passes when either amount or
		// the cart is positive; for example cash 0, turnover 0 and one selected product is
		// accepted. Checks run in order and the first failure's message is returned. The literal
		// "ok" means every check passed.
		if((Double.parseDouble(saleFormTwoEdit.getText().toString()) <= 0) && (Double.parseDouble(saleFormOneEdit.getText().toString()) <= 0) && (selectedProducts.size() <= 0)){
			return "请填写金额！";
		}
		else if( fullNameInput.getText().toString().length() <= 0 ){ return "请输入会员姓名！"; }
		else if( recommendNoInput.getText().toString().length() <= 0 ){ return "请输入开拓者编号！"; }
		else if( recommendNameInput.getText().toString().length() <= 0 ){ return "请输入开拓者姓名！"; }
		else if( parentNoInput.getText().toString().length() <= 0 ){ return "请输入上级编号！"; }
		else if( parentNameInput.getText().toString().length() <= 0 ){ return "请输入上级姓名！"; }
		else if( cardNoInput.getText().toString().length() <= 0 ){ return "请输入证件号码！"; }
		else if( mobileInput.getText().toString().length() <= 0 ){ return "请输入手机号码！"; }
		else if( pwd2Edit.getText().toString().length() <= 0 ){ return "请输入支付密码!"; }
		else if( selectedProducts.size() > 0 && distributionSpinner.getSelectedItem() == null ){ return "请选择配送方式！"; }
		return "ok";
	}
	
	/**
	  * 检查选定的商品
	  */
	final void collectSelectedProducts()
	{
		//清空选定商品的数组
		selectedProducts.clear();
		//计算商品列表行数
        for (int i=0; i<products.size(); i++)
		{
	        //每个商品
        	SaleProduct product = (SaleProduct)products.get(i);
	        	//新建商品项
	        	CartItem item = new CartItem();
	        	//添加id
	        	item.productId  =  String.valueOf(product.getProductId());
	            //添加名字
	            item.name  = product.getProductName();
	            //添加价格
	            item.price  = FormatUtils.formatTwoDecimals(product.getPrice());
	            //添加积份
	            item.pv  = FormatUtils.formatTwoDecimals(product.getPv());	            
	            //添加数量
	            item.quantity  = (int) product.getQuantity();
	            // Only products with a positive quantity become cart rows. The quantity is cast to
	            // int, so a fractional value such as 2.6 is sent as 2, and a row with quantity 0
	            // is dropped.
	            if(item.quantity > 0)	            
	                	selectedProducts.add(item);
		}
	}
	
	
	/**
	 * 加载产品信息并显示
	 */
	final void onProductsLoaded(String text)
	{
		// products is emptied before parsing. A JSONException partway through leaves the items
		// parsed so far in the list, but skips the adapter refresh below.
		products.clear();
		// A reply that ends with a closing brace is treated as a JSON object. Any other text is
		// shown to the user as a message.
		if(text.endsWith("}"))
		{
			try
			{
				//将获取的文本text传入
				JSONObject root = new JSONObject(text);
				//取出结果数组
				JSONArray ary = root.getJSONArray("Result");
				//遍历
				for(int i=0; i<ary.length(); i++)
				{
					//获取每项
					JSONObject item = ary.getJSONObject(i);
					//新建商品
					SaleProduct p = new SaleProduct();
					//获取ProductID
					p.setProductId(item.getLong("ProductID"));
					//获取ProductNO
					p.setProductNo(item.getString("ProductNO"));
					//获取产品名字 + 加载规格
					p.setProductName(item.getString("ProductName") + item.getString("Spec"));
					//获取产品价格
					p.setPrice(item.getDouble("Price"));
					//积分
					p.setPv(item.getDouble("PV"));
					//获取加载图片
					p.setImageUrl(item.getString("ImageUrl").equalsIgnoreCase("") && item.getString("ImageUrl").equalsIgnoreCase("") 
							? ZkbrApplication.getUserInfo("DefaultImageUrl") 
							: item.getString("ImageUrl") + "/ProductImage/" + item.getString("ProductID") + "/S" + item.getString("SerialNo") + ".JPG");
					// The name joins ProductName and Spec with no separator ("Tea" plus "250g"
					// gives "Tea250g"). An empty ImageUrl uses the DefaultImageUrl user setting.
					// Otherwise the URL is ImageUrl + "/ProductImage/" + ProductID + "/S" +
					// SerialNo + ".JPG"; for example base, 12 and 3 give
					// base/ProductImage/12/S3.JPG.
					products.add(p);
				}
				//如果加载完毕就更新适配器的数据
				productAdapter.setItems(products);
				//通知数据变化
				productAdapter.notifyDataSetChanged();
				//把适配器设置到列表
				productList.setAdapter(productAdapter);
				//设置listview高度
				this.setListViewHeight(productList);
				// performClick runs the click listener that initViews set on goodsInfoBar, just as
				// a tap would, right after the list height has been fixed.
				goodsCollapsed = false;
				//模拟点击商品栏
				goodsInfoBar.performClick();
			}
			catch(JSONException ex)
			{
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}	
		else
		{
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * 建立JSON格式的订单内容
	 */
	private String buildOrderJson()
	{
		// Null is the result both when the cart is empty and when anything in the try block
		// throws. For example, an empty distribution spinner makes the NamedValue cast below fail,
		// and the catch turns that into null.
		String t = null;
		try
		{
			if(selectedProducts.size() <= 0){
				return t;
			}
			JSONObject root = new JSONObject();
			JSONObject order = new JSONObject();
			//DistributionType分销方式
			order.put("DistributionType", ((NamedValue)distributionSpinner.getSelectedItem()).getValue());
			//ProvinceID 省ID
			order.put("ProvinceID", locationSelect.getProvinceItem().getValue());
			//LocationID 区域ID
			order.put("LocationID", locationSelect.getDeepestSelected().getValue());
			//ReceiveAddress = 邮寄地址
			order.put("ReceiveAddress", addressInput.getText().toString());
			//ReceiveMan = 收货人姓名
			order.put("ReceiveMan",  receiveNameInput.getText().toString());
			//Mobile = 收货人手机号码
			order.put("Mobile", receiveMobileInput.getText().toString());
			//Phone = 收货人电话
			order.put("Phone", receivePhoneInput.getText().toString());
			//ZipCode = 邮政编码
			order.put("ZipCode", zipCodeInput.getText().toString());
			//Memo = 备注
			order.put("Memo", memoInput.getText().toString());
			
			//枚举 商品订单项目
			JSONArray ary = new JSONArray();
			// Reads selectedProducts, not products, so only rows kept by collectSelectedProducts
			// are sent, with the price and PV strings formatted there.
			for(Object obj : selectedProducts)
			{
				//商品对象
				CartItem item = (CartItem)obj;
				//new JSON对象
				JSONObject itemObj = new JSONObject();
				//添加id
				itemObj.put("ProductID", item.productId);
				//添加价格
				itemObj.put("Price", item.price);
				//添加积分
				itemObj.put("PV", item.pv);
				//添加数量
				itemObj.put("QTY", item.quantity);
				//jsonObj添加到array数组
				ary.put(itemObj);
			}
			//root父JSONobject 添加进去
			root.put("Order", order);
			//root添加商品信息
			root.put("OrderDetails", ary);
			// The result has the form {"Order":{DistributionType, ProvinceID, LocationID, receiver
			// fields, Memo}, "OrderDetails":[{ProductID, Price, PV, QTY}, ...]}.
			t = root.toString();
		}
		catch(Exception ex)
		{
		}
		//出错或没有商品时返回null
		return t;
	}
	
	/**
	 * 获取钱包
	 */
	final void onBalancesLoaded(String text)
	{		
		// Only four account types are used: 21 updates the cash wallet text, 24 the turnover
		// wallet text, 25 creditBalance and 26 pointBalance. Other types are ignored. A type
		// missing from the reply keeps its previous value, which is "0" on screen after bindViews.
		if(text.endsWith("}"))
		{			
			try
			{
				//解析返回文本
				JSONObject root = new JSONObject(text);	
				//取出结果数组
				JSONArray ary = root.getJSONArray("Result");

				for(int i=0; i<ary.length(); i++)
				{
					JSONObject item = ary.getJSONObject(i);			
					//AccountType = "21" 现金钱包属性
					if(item.getInt("AccountType") == 21)
					{
						this.walletOneBalance.setText(FormatUtils.formatTwoDecimals(item.getDouble("Balance")));
					}
					//AccountType = "24" 周转钱包
					else if(item.getInt("AccountType") == 24)
					{
						this.walletTwoBalance.setText(FormatUtils.formatTwoDecimals(item.getDouble("Balance")));
					}
					else if(item.getInt("AccountType") == 25){
						this.creditBalance = item.getDouble("Balance");
					}
					else if(item.getInt("AccountType") == 26)
					{
						// Reloading the balances changes pointBalance, but the data fee label only
						// follows it when updateDataFeeLabel is called again.
						this.pointBalance = item.getInt("Balance");
					}
				}
			}
			catch(JSONException ex)
			{
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * 合算应付，应付积分
	 * totalAmount = 正常报单款+周转报单积分+商品总款
	 */
	final void recalculateAmounts()
	{
		//正常报单款yuan
		double a = 0;
		//正常积份
		double b = 0;
		//周转报单款yuan
		double c = 0;
		//周转积份
		double d = 0;
		//商品总款yuan
		double e = 0;
		//商品总款积分
		double f = 0;
		if(saleFormOneEdit.getText().toString().length() > 0)
		{
			//获取正常报单款
			a = Double.parseDouble(saleFormOneEdit.getText().toString());
			// b = a*1000 * (exchangeRate*100) / 100000, which equals a * exchangeRate. For
			// example, cash 200 at a rate of 0.5 gives 200*1000*50/100000 = 100 credit. A rate of
			// 0 makes b zero.
			b = (a * 1000) * (exchangeRate * 100) / 100000;
			saleFormOneJiFen.setText(FormatUtils.formatMoney(b));
		}
		else{
			saleFormOneJiFen.setText("0");
		}
		
		if(saleFormTwoEdit.getText().toString().length() > 0)
		{
			c = Double.parseDouble(saleFormTwoEdit.getText().toString());
			// The turnover amount is divided by the rate: 200 at a rate of 0.5 gives 20000/50 =
			// 400. A rate of 0 or below gives 0 rather than dividing by zero.
			d = exchangeRate > 0 ? (c * 100) / (exchangeRate * 100) : 0;
			saleFormTwoJiFen.setText(FormatUtils.formatMoney(d));
		}
		else{
			saleFormTwoJiFen.setText("0");
		}

		// Sums over every loaded product, not selectedProducts, so totals are correct without
		// calling collectSelectedProducts. Items with quantity 0 add nothing.
		for(int i=0; i<products.size(); i++)
        {
			SaleProduct s = (SaleProduct)products.get(i);
			e += (s.getQuantity() * s.getPrice());
			f += (s.getQuantity() * s.getPv());
        }
		// The amount total is cash + converted turnover + goods price, and the credit total is
		// cash credit + turnover amount + goods PV. Example: cash 200, turnover 200, rate 0.5 and
		// one product with quantity 2, price 10 and PV 5 give an amount of 200+400+20 = 620 and
		// credit of 100+200+10 = 310.
		totalAmount.setText(FormatUtils.formatMoney(a+d+e));
		//总积份数
		totalCredit.setText(FormatUtils.formatMoney(b+c+f));
	}
	
	/**
	 * 新增会员用户的时候创建新用户信息的编号
	 */
	final String requestNewCustomerNo()
	{
		//请求参数
		HashMap map = new HashMap();
		//servicename
		map.put("servicename", "CustomerService");
		//action
		map.put("action", "getnewcustomerno");
		//entity id
		map.put("currentEntityNO", ZkbrApplication.getMasterShopNo());
		//返回用户编号
		return new ServerRequest().postMap(map, "");		
	}
	
	/**
	 * 根据开拓者编号获取开拓与上级信息
	 */
	final String requestRecommendNoAndRegionLeft()
	{
		// Sends whatever is in the recommender number input at call time. onRecommendLoaded copies
		// the reply's NO and Name into the parent inputs.
		HashMap map = new HashMap();
		map.put("servicename", "CustomerService");
		map.put("action", "getrecommendnoandregionleft");
		//开拓者编号
		map.put("recommendNO", recommendNoInput.getText().toString());
		return new ServerRequest().postMap(map, "");		
	}

	/**
	 * 获取产品列表，该列表显示数量和交易价款
	 */
	final String requestLowPvProducts()
	{
		// The reply feeds onProductsLoaded, which expects a Result array of product objects.
		HashMap map = new HashMap();
		map.put("servicename", "ProductService");
		map.put("action", "getlowpvproduct");
		//公司编号/分类
		map.put("orgID", ZkbrApplication.getOrgId());
		return new ServerRequest().postMap(map, "");		
	}
	
	/**
	 * 账户钱包
	 */
	final String requestWallets()
	{
		// Looks up the wallets of the master shop with entity type "shop". The reply is the text
		// onBalancesLoaded parses by AccountType.
		HashMap map = new HashMap();
		map.put("servicename", "WalletService");
		map.put("action", "getwalletall");
		map.put("entityID", ZkbrApplication.getMasterShopId());
		map.put("entityType", "shop");
		return new ServerRequest().postMap(map, "");		
	}
	
	/**
	 * 分销方式
	 */
	final String requestDistributionTypes()
	{
		// The reply is the dictionary list that onDistributionTypesLoaded turns into NamedValue
		// items.
		HashMap map = new HashMap();
		map.put("servicename", "DictionaryService");
		map.put("action", "distributiontype");
		return new ServerRequest().postMap(map, "");		
	}
	
	/**
	 * 选择区域
	 */
	final String requestRegions()
	{
		// The reply is the dictionary list that onRegionsLoaded turns into NamedValue items.
		HashMap map = new HashMap();
		map.put("servicename", "DictionaryService");
		map.put("action", "getregion");
		return new ServerRequest().postMap(map, "");	
	}
	
	/**
	 * 证件类型
	 */
	final String requestCardTypes()
	{
		// The reply is the dictionary list that onCardTypesLoaded turns into NamedValue items.
		HashMap map = new HashMap();
		map.put("servicename", "DictionaryService");
		map.put("action", "getcardtype");
		return new ServerRequest().postMap(map, "");	
	}
	
	/**
	 * 积 份
	 */
	final String requestCncShopPoint()
	{
		// Sends no entity or customer parameters, only the service and action names.
		HashMap map = new HashMap();
		map.put("servicename", "OrderService");
		map.put("action", "getcncshoppoint");
		return new ServerRequest().postMap(map, "");	
	}
	
	/**
	 * 左区按钮参数
	 */
	final String requestButtonRegionLeft()
	{
		// Asks ParameterService for one parameter by its pCode. requestDataFee uses the same
		// request shape with a different code.
		HashMap map = new HashMap();
		map.put("servicename", "ParameterService");
		map.put("action", "getparameter");
		map.put("pCode", "CN_Customer_ButtonRegionLeft");
		return new ServerRequest().postMap(map, "");	
	}
	
	/**
	 * 首次报单资料费参数
	 */
	final String requestDataFee()
	{
		// Fetches the first sale form data fee parameter by its pCode; dataFeeAmount is the field
		// that submitSaleForm and updateDataFeeLabel read for this fee.
		HashMap map = new HashMap();
		map.put("servicename", "ParameterService");
		map.put("action", "getparameter");
		map.put("pCode", "CNC_Shop_FirstSaleForm_DataFee");
		return new ServerRequest().postMap(map, "");	
	}
	
	/**
	 * 默认联系人
	 */
	final String requestContact()
	{
		// Looks up a contact by the logged-in customer's ID with entity type "customer". The reply
		// feeds onContactLoaded's receiver fields.
		HashMap map = new HashMap();
		map.put("servicename", "ContactService");
		map.put("action", "getbyid");
		map.put("entityid", ZkbrApplication.getCustomerId());
		map.put("entitytype", "customer");
		return new ServerRequest().postMap(map, "");	
	}
	
	/**
	 * 提交注册数据
	 */
	final String submitSaleForm()
	{
		// Both spinner selections are cast to NamedValue, so the region and card type lists must
		// be loaded before this runs. Cash and turnover are sent as the raw text of their inputs.
		HashMap map = new HashMap();
		map.put("servicename", "SaleFormService");
		map.put("action", "addcustomershopsaleform");
		map.put("currentCustomerID", ZkbrApplication.getCustomerId());
		map.put("txtcustomerNO",  customerNoInput.getText().toString());
		map.put("txtFullName", fullNameInput.getText().toString());
		//txtRecommendNO 推荐人编号
		map.put("txtRecommendNO", recommendNoInput.getText().toString());
		//recommendFullName 推荐人的名字
		map.put("txtRecommendFullName", recommendNameInput.getText().toString());		
		//匹配区域
		map.put("region", ((NamedValue)regionSpinner.getSelectedItem()).getValue());
		//txtParentNO 上级编号
		map.put("txtParentNO", parentNoInput.getText().toString());
		//txtParentFullName 上级姓名
		map.put("txtParentFullName",  parentNameInput.getText().toString());
		//cardType 证件类型
		map.put("cardType",  ((NamedValue)cardTypeSpinner.getSelectedItem()).getValue());
		//txtCardNO 证件号码
		map.put("txtCardNO", cardNoInput.getText().toString());		
		//txtMobile 会员手机号
		map.put("txtMobile", mobileInput.getText().toString());
		//现金
		map.put("txtCash", saleFormOneEdit.getText().toString());
		//周转
		map.put("txtTurnOver", saleFormTwoEdit.getText().toString());
		// Mirrors updateDataFeeLabel. With pointBalance 0 the fee is paid as money (datumCount
		// "0", dataFee set to dataFeeAmount, which is still null if the parameter never loaded).
		// With pointBalance 3 one data set is sent instead (datumCount "1", dataFee "0").
		if(pointBalance<=0){
			//资料费直接放入支付，否则为资料套
			map.put("datumCount", "0");
			map.put("dataFee", dataFeeAmount);
		}
		else if(pointBalance>0){
			map.put("datumCount", "1");
			map.put("dataFee","0");
		}
		//公司编号/分类orgID
		map.put("orgID", ZkbrApplication.getOrgId());			
		//支付密码转小写后加密
		map.put("pwd2", FileSeedStore.md5(pwd2Edit.getText().toString().toLowerCase()));
		//订单内容
		map.put("orderEntity", this.buildOrderJson());
		//返回提交结果
		return new ServerRequest().postMap(map, "");	
	}
	
	/**
	 * 合计支付
	 */
	private void refreshTotals() 
	{
		// Delegates to recalculateAmounts; onValueChanged calls it after each quantity change.
		this.recalculateAmounts();
	}
	
	@Override
	protected void initViews() 
	{
		// The layout must be set before any findViewById call. totalAmount and totalCredit are
		// bound here rather than in bindViews, but both exist before resetForm or
		// recalculateAmounts can write to them.
		setContentView(R.layout.shopsaleform_shop_intake_layout);
		loadingDialog = new LoadingDialog(this);
		//产品列表
		productList = (ListView)findViewById(R.id.list_goods);
		arrowImage = (ImageView)findViewById(R.id.imgArrow);
		//产品栏
		goodsInfoBar = (ViewGroup)findViewById(R.id.goods_info_bar);
		shippingLayout = findViewById(R.id.layout_shipping_addcontact);
		//白色背景
		shippingLayout.setBackgroundColor(Color.WHITE);
		//合计支付
		totalAmount = (TextView)findViewById(R.id.tvAmount);
		//拥有积份
		totalCredit = (TextView)findViewById(R.id.tvTotalCredit);

		//绑定组件
		this.bindViews();
		//产品单击事件
		goodsInfoBar.setOnClickListener(new ShopSaleToggleListener(this));
		//商品列表适配器
		productAdapter = new SaleFormProductAdapter(this);
		//数量变化回调
		productAdapter.setValueChangeListener(this);
		
		//分销方式适配器
		distributionAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, distributionTypes);
		// Each spinner adapter wraps its backing list directly, so the load methods clear and
		// refill that list and then notify the adapter. Each spinner gets its adapter only once
		// its load succeeds.
		distributionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regionAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, regions);
		regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cardTypeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, cardTypes);
		cardTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		//异步加载数据
		ShopSaleFormTask task = new ShopSaleFormTask(this);
		//执行加载
		task.execute("getEntityData","getProductsData",
				"getDistributionType","getCncShopPoint","getDefaultContact",
				"getCardType","getRegion","getNewCustomerNO","getDataFeeParam","getGetParamButtonRegionLeft");
		//确认提交
		confirmButton.setOnClickListener(this.submitListener);
	}	
	
	/**
	 * 商品数量变化事件
	 */
	@Override
	public void onValueChanged(int index, Object item) 
	{
		// The int argument named index is written as the item's quantity. For example, a value of
		// 3 on an item priced 10 adds 30 to the goods total on the next recalculation.
		SaleProduct s =(SaleProduct)item;
		s.setQuantity(index);
		this.refreshTotals();
	}
		
	/**
	 * 加载分销方式
	 */
	public void onDistributionTypesLoaded(String text)
	{
		//清空列表
		distributionTypes.clear();		
		// A reply that does not end with a brace leaves the list empty and shows no message,
		// unlike onProductsLoaded. After setAdapter the spinner selects the first entry, which
		// buildOrderJson then sends.
		if(text.endsWith("}"))
		{

			try
			{
				//解析文本
				JSONObject root = new JSONObject(text);
				//取出结果数组
				JSONArray ary = root.getJSONArray("Result");
				for(int i=0; i<ary.length(); i++)
				{
					//每个对象
					JSONObject item = ary.getJSONObject(i);
					//字典项
					NamedValue nv = new NamedValue();
					//名称
					nv.setName(item.getString("DictName"));
					//值
					nv.setValue(item.getString("DictValue"));
					//添加进原数据
					distributionTypes.add(nv);
				}
				distributionAdapter.notifyDataSetChanged();
				//spiner的分销方式
				distributionSpinner.setAdapter(distributionAdapter);
			}
			catch(JSONException ex)
			{
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	
	}
	
	/**
	 * 加载资料费数量信息
	 */
	public void updateDataFeeLabel()
	{
		// With no point balance, the data field shows the fee amount loaded from the parameter.
		// With a positive balance it shows one data set. This choice must match the one in
		// submitSaleForm.
		if(pointBalance<=0){
			
			dataFeeTitle.setText("资料款");
			dataInput.setText(dataFeeAmount);
		}
		else if(pointBalance>0){

			dataFeeTitle.setText("资料套");
			dataInput.setText("1");
		}
	}
	
	/**
	 * 加载证件类型
	 */
	public void onCardTypesLoaded(String text)
	{
		//清空列表
		cardTypes.clear();		
		// Same parsing as the distribution list. submitSaleForm reads the selected entry's value,
		// so a failed load leaves nothing to select.
		if(text.endsWith("}"))
		{
			try
			{
				//解析文本
				JSONObject root = new JSONObject(text);
				//取出结果数组
				JSONArray ary = root.getJSONArray("Result");
				for(int i=0; i<ary.length(); i++)
				{
					//每个对象
					JSONObject item = ary.getJSONObject(i);
					//字典项
					NamedValue nv = new NamedValue();
					//名称
					nv.setName(item.getString("DictName"));
					//值
					nv.setValue(item.getString("DictValue"));
					//添加进原数据
					cardTypes.add(nv);
				}
				cardTypeAdapter.notifyDataSetChanged();
				//证件类型下拉框
				cardTypeSpinner.setAdapter(cardTypeAdapter);
			}
			catch(JSONException ex)
			{
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 加载区域信息
	 */
	public void onRegionsLoaded(String text)
	{
		//清空列表
		regions.clear();		
		// Same parsing as the distribution list. submitSaleForm casts the selected region without
		// a null check, so this load must succeed before submitting.
		if(text.endsWith("}"))
		{
			try
			{
				//解析文本
				JSONObject root = new JSONObject(text);
				//取出结果数组
				JSONArray ary = root.getJSONArray("Result");
				for(int i=0; i<ary.length(); i++)
				{
					//每个对象
					JSONObject item = ary.getJSONObject(i);
					//字典项
					NamedValue nv = new NamedValue();
					//名称
					nv.setName(item.getString("DictName"));
					//值
					nv.setValue(item.getString("DictValue"));
					//添加进原数据
					regions.add(nv);
				}
				regionAdapter.notifyDataSetChanged();
				//区域下拉框
				regionSpinner.setAdapter(regionAdapter);
			}
			catch(JSONException ex)
			{
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}	

	/**
	 * 配送信息
	 */
	public void onContactLoaded(String text)
	{
		if(text.endsWith("}"))
		{
			try
			{
				// getString and getLong throw if a key is missing, so one absent field stops the
				// remaining inputs from being filled and shows the network toast.
				JSONObject root = new JSONObject(text);
				//收货人名字
				receiveNameInput.setText(FormatUtils.valueOrDefault(root.getString("ContactMan"), ""));
				//收货人电话
				receiveMobileInput.setText(FormatUtils.valueOrDefault(root.getString("Mobile"), ""));
				receivePhoneInput.setText(FormatUtils.valueOrDefault(root.getString("Phone"), ""));
				// Listeners on the location selector are bound before selectLocation applies the
				// contact's LocationID.
				locationSelect.bindListeners();
				//默认联系人地区
				locationSelect.selectLocation(root.getLong("LocationID"));
				addressInput.setText(FormatUtils.valueOrDefault(root.getString("Address"), ""));
				zipCodeInput.setText(FormatUtils.valueOrDefault(root.getString("ZipCode"), ""));
			}
			catch(JSONException ex){
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 获取开拓上级信息
	 */
	public void onRecommendLoaded(String text)
	{
		if(text.endsWith("}"))
		{
			try
			{
				JSONObject root = new JSONObject(text);
				// The two fields are set in order, so a reply without NO changes neither input,
				// while one without Name updates only the number.
				parentNoInput.setText(root.getString("NO"));
				parentNameInput.setText(root.getString("Name"));
			}
			catch(JSONException ex){
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// The flag is never reset, so every resume after the first pause reloads.
		this.paused = true;
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// The first resume after creation skips this because initViews has already started the
		// full load. Later resumes rerun only the entity, shop point, data fee and left-region
		// actions, leaving products and dictionaries as they are.
		if(this.paused)
		{
			ShopSaleFormTask task = new ShopSaleFormTask(this);
			task.execute("getEntityData",
					"getCncShopPoint","getDataFeeParam","getGetParamButtonRegionLeft");
		}
	}
}
