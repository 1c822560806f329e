/*
 * Registers a new customer together with a first sale. It gathers member data, two sale amounts, a
 * data fee or data kit, and optional products with a delivery address, then submits them through
 * one of three server actions. initViews binds the widgets and attaches watchers and click
 * listeners, and onResume may call loadData, which starts FirstSaleSubmitTask with a list of
 * action names and resets the fields. The parse and load methods turn server JSON into spinner
 * items, wallet balances and grade thresholds. Amount edits and product quantity changes feed
 * updateAmounts, whose totals createSaleForm reads back.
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
import com.garbevia.model.SaleForm;
import com.garbevia.model.NamedValue;
import com.garbevia.model.SaleProduct;
import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.FrameActivityGroup;
import com.garbevia.phone.R;
import com.garbevia.phone.adapter.SaleFormProductAdapter;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LocationSelectComponent;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.util.EditTextHelper;
import com.garbevia.phone.util.FileSeedStore;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ServerRequest;
import com.garbevia.phone.widget.ValueListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerFirstSaleFormActivity extends BaseActivity implements ValueListener {
	private SaleFormProductAdapter productAdapter;
	private ArrayAdapter distributionAdapter;
	private ArrayAdapter regionAdapter;
	private ArrayAdapter cardTypeAdapter;

	private ViewGroup goodsInfoBar;
	ImageView arrowImage;
	ListView goodsListView;
	LinearLayout shougouBtnLayout = null;
	private TextView amountText;
	private TextView creditTotalText;

	// 钱包栏
	private TextView entityNoLabel = null;
	private TextView entityNoText = null;
	private TextView walletOneNameLabel = null;
	private TextView walletOneBalanceText = null;
	private TextView walletTwoBalanceText = null;
	private TextView walletTwoNameLabel = null;

	private Button walletPayButton = null;
	
	// 会员资料
	EditText customerNoEdit = null;
	private EditText fullNameEdit = null;
	private EditText recommendNoEdit = null;
	private EditText recommendNameEdit = null;
	Button leftEndButton1 = null;
	Button leftEndButton2 = null;
	Button leftEndButton3 = null;
	private EditText parentNoEdit = null;
	private EditText parentNameEdit = null;
	private Spinner regionSpinner = null;
	private Spinner cardTypeSpinner = null;
	private EditText cardNoEdit = null;
	private EditText mobileEdit = null;
	private TextView dataFeeTitleView = null;
	private EditText dataFeeEdit = null;
	
	// 正常报单款
	private LinearLayout saleFormOneLayout = null;
	private TextView saleFormOneLabel = null;
	EditText normalAmountEdit = null;
	TextView normalPointsText = null;
		
	// 周转报单款
	private LinearLayout saleFormTwoLayout = null;
	private TextView saleFormTwoLabel = null;
	EditText turnOverEdit = null;
	TextView turnOverPointsText = null;
	
	// 支付密码
	private LinearLayout payPwdLayout = null;
	private TextView payPwdLabel = null;
	private EditText payPwdEdit = null;

	private Button confirmButton = null;
	private Button onlineOrderButton = null;
	private Button loanButton = null;
	
	// 收货地址
    View addContactLayout;
    
	private EditText receiveManEdit = null;
	private EditText receiveMobileEdit = null;
	private EditText receivePhoneEdit = null;
    private LocationSelectComponent locationSelect = null;
    private EditText addressEdit = null;
    private EditText zipCodeEdit = null;
    private Spinner distributionSpinner = null;
    private EditText memoEdit = null;
	
    /**
     * distributionTypes, regionItems and cardTypeItems are the lists handed to the three
     * ArrayAdapters in initViews, so they must be refilled in place, as loadRegions and
     * loadCardTypes do, for the spinners to show new items.
     */
    private List distributionTypes = new ArrayList();
    private List regionItems = new ArrayList();
    private List cardTypeItems = new ArrayList();
    /**
     * Products whose quantities are set through onValueChanged. updateAmounts sums price and pv
     * over this list, and collectCartItems copies its entries with a nonzero quantity into
     * cartItems.
     */
    private List selectedProducts = new ArrayList();
    /**
     * Catalogue filled by parseProducts, which clears it at the start of every parse.
     */
    List productList = new ArrayList();
    LoadingDialog loadingDialog;
    boolean goodsCollapsed = false;
    /**
     * Order lines built by collectCartItems. A nonzero size makes validateInput require a delivery
     * method and makes buildOrderJson produce an order instead of null.
     */
    private List cartItems = new ArrayList();
    
	// 绩点业绩表
	private double grade10Pv = 0.0;
	/**
	 * Tier table filled by loadGradeParams, where each grade pairs a money threshold with the pv
	 * it earns. The calc methods test grade 40 first and fall through to grade 10. They therefore
	 * pick the highest tier reached only when the thresholds rise from 10 to 40.
	 */
	private double grade10Money = 0.0;
	private double grade20Pv = 0.0;
	private double grade20Money = 0.0;
	private double grade30Pv = 0.0;
	private double grade30Money = 0.0;
	private double grade40Pv = 0.0;
	private double grade40Money = 0.0;
	
	/**
	 * Pv earned per unit of money above a tier threshold. calcTurnOverPoints returns 0 while this
	 * is zero or negative, which also keeps it from dividing by zero.
	 */
	double pvRate = 0.0;
	
	int buttonRegionLeft = 0;
	
	/**
	 * Set in parseWallets from the balance of the wallet entry with type code 26. Zero or less
	 * means the data fee is sent as dataFeeAmount; above zero means one data kit is sent with a
	 * fee of 0.
	 */
	private int dataFeeMode = 0;
	private double bonusBalance = 0.0;
	
	String productResponse;
	String dataFeeAmount = null;
	String newCustomerNo = null;
	String saleFormParamResponse;
	private boolean needsReload = false;
	
	String walletResponse;
	/**
	 * Product totals saved by updateAmounts so that createSaleForm can report them without summing
	 * again.
	 */
	private double productSubtotal = 0.0;
	private double productSubtotalPv = 0.0;
	String cardTypeResponse;
	String regionResponse;
	/**
	 * Field initializers run before initViews, so these watchers and listeners already exist when
	 * bindViews and initViews attach them.
	 */
	TextWatcher amountWatcher = new AmountWatcher(this);
	TextWatcher turnOverWatcher = new FirstSaleTurnOverWatcher(this);
	
	// - 提交报单
	View.OnClickListener confirmListener = new FirstSaleSubmitListener(this);
	View.OnClickListener loanListener = new FirstSaleLoanSubmitListener(this);
	View.OnClickListener onlineOrderListener = new FirstSaleOnlineSubmitListener(this);
	View.OnClickListener leftEndListener = new FirstSaleRecommendClickListener(this);
	
    /**
     * Builds a SaleForm from the screen. Entered amounts come from the edit fields, while the
     * derived pv, the converted money and the totals are parsed back from the texts that
     * updateAmounts writes, so the totals must be current first. The turnover entry is pv and its
     * computed text is money, so TurnoverPv comes from the edit and TurnoverMoney from the text.
     */
    final SaleForm createSaleForm() {
        SaleForm saleForm = new SaleForm();
        saleForm.setNormalMoney(Double.parseDouble(normalAmountEdit.getText().toString()));
        saleForm.setTurnoverPv(Double.parseDouble(turnOverEdit.getText().toString()));
        saleForm.setProductMoney(productSubtotal);
        saleForm.setProductPv(productSubtotalPv);
        saleForm.setNormalPv(Double.parseDouble(normalPointsText.getText().toString()));
        saleForm.setTurnoverMoney(Double.parseDouble(turnOverPointsText.getText().toString()));
        saleForm.setTotalMoney(Double.parseDouble(amountText.getText().toString()));
        saleForm.setTotalPv(Double.parseDouble(creditTotalText.getText().toString()));
        // The data part follows dataFeeMode the same way the submit methods do: either a fee
        // amount with count 0, or one kit with money 0.
        if (dataFeeMode <= 0) {
	        saleForm.setDatumCount(0);
	        saleForm.setDataMoney(Double.parseDouble(dataFeeAmount));
	        saleForm.setDataType("资料款");
	        saleForm.setDataAmount(dataFeeAmount);
        } else if (dataFeeMode > 0) {
	        saleForm.setDatumCount(1);
	        saleForm.setDataMoney(0.0);
	        saleForm.setDataType("资料套");
	        saleForm.setDataAmount("1");
        }
		return saleForm;
	}
    
	/**
	 * Single recalculation entry used after a product quantity changes.
	 */
	private void refreshTotals() {
		updateAmounts();
	}
    
	/**
	 * 计算正常报单转积分
	 */
	private double calcNormalPoints(double normalAmount) {
		// Finds the highest tier whose money threshold the amount reaches and adds pvRate pv for
		// each unit above that threshold. With grade10Money 100, grade10Pv 50, all higher
		// thresholds above 300 and pvRate 0.5, an amount of 300 gives 50 + (300000 - 100000) /
		// 1000 * 0.5 = 150. Below every threshold the result is amount times pvRate: 60 gives
		// 60000 * 500 / 1000000 = 30.
		double normalPoints = 0.0;
		if (normalAmount >= grade40Money) {
			// Amounts of zero or less keep 0 pv even when a threshold of 0 lets them into this
			// branch, as happens while all grades are still 0.
			if (normalAmount > 0) {
				normalPoints = grade40Pv
						+ ((normalAmount * 1000 - grade40Money * 1000) / 1000)
						* pvRate;
			}
		} else if (normalAmount >= grade30Money) {
			if (normalAmount > 0){
				normalPoints = grade30Pv
						+ ((normalAmount * 1000 - grade30Money * 1000) / 1000)
						* pvRate;
			}
		} else if (normalAmount >= grade20Money) {
			if (normalAmount > 0) {
				normalPoints = grade20Pv
						+ ((normalAmount * 1000 - grade20Money * 1000) / 1000)
						* pvRate;
			}
		} else if (normalAmount >= grade10Money) {
			if (normalAmount > 0){
				normalPoints = grade10Pv
						+ ((normalAmount * 1000 - grade10Money * 1000) / 1000)
						* pvRate;
			}
		} else {
			if (normalAmount > 0){
				normalPoints = ((normalAmount * 1000)
						* (pvRate * 1000) / 1000000);
			}
		}
		return normalPoints;
	}
    
	/**
	 * 计算周转报单转积分
	 */
	private double calcTurnOverPoints(double turnOverAmount) {
		// Inverse of calcNormalPoints: the turnover field holds pv, and this returns the money
		// that pv stands for.
		double turnOverPoints = 0.0;
		if (pvRate <= 0) {
			return turnOverPoints;
		}
		// Tiers are matched on their pv threshold, and the excess pv is divided by pvRate. With
		// grade10Pv 50, grade10Money 100, pvRate 0.5 and higher thresholds above 150, an entry of
		// 150 pv gives 100 + (150000 - 50000) / 500 = 300. That is the amount calcNormalPoints
		// maps back to 150.
		if (turnOverAmount >= grade40Pv) {
			if (turnOverAmount > 0) {
				turnOverPoints = grade40Money
						+ (turnOverAmount * 1000 - grade40Pv * 1000)
						/ (pvRate * 1000);
			}
		} else if (turnOverAmount >= grade30Pv) {
			if (turnOverAmount > 0){
				turnOverPoints = grade30Money
						+ (turnOverAmount * 1000 - grade30Pv * 1000)
						/ (pvRate * 1000);
			}
		} else if (turnOverAmount >= grade20Pv) {
			if (turnOverAmount > 0){
				turnOverPoints = grade20Money
						+ (turnOverAmount * 1000 - grade20Pv * 1000)
						/ (pvRate * 1000);
			}
		} else if (turnOverAmount >= grade10Pv) {
			if (turnOverAmount > 0){
				turnOverPoints = grade10Money
						+ (turnOverAmount * 1000 - grade10Pv * 1000)
						/ (pvRate * 1000);
			}
		} else {
			if (turnOverAmount > 0){
				turnOverPoints = (turnOverAmount * 1000) / (pvRate * 1000);
			}
		}
		return turnOverPoints;
	}

	/**
	 * Looks up every form widget in the layout set by initViews and fills the fixed labels. The
	 * two wallet balances start at "0" until parseWallets overwrites them. This must run before
	 * initViews attaches listeners to confirmButton, onlineOrderButton and loanButton, because
	 * those fields are assigned here.
	 */
	private void bindViews() {
		shougouBtnLayout = (LinearLayout) findViewById(R.id.shougou_layout_btn);
		entityNoLabel = (TextView) findViewById(R.id.fuxiao_intake_entityNO_View);
		entityNoLabel.setText("专卖店编号");
		entityNoText = (TextView) findViewById(R.id.fuxiao_intake_entityNO_Txt);
		entityNoText.setText(ZkbrApplication.getMasterShopNo());
		
        // 会员资料
        customerNoEdit = (EditText) findViewById(R.id.etCustomerNO); 
        EditTextHelper.setEditableState(customerNoEdit, true);
        fullNameEdit = (EditText) findViewById(R.id.etFullName); 
        recommendNoEdit = (EditText) findViewById(R.id.etRecommendNO); 
        recommendNameEdit = (EditText) findViewById(R.id.etRecommendFullName); 
        leftEndButton1 = (Button) findViewById(R.id.btn_leftend_a1); 
        leftEndButton2 = (Button) findViewById(R.id.btn_leftend_a2); 
        leftEndButton3 = (Button) findViewById(R.id.btn_leftend_a3); 
        parentNoEdit = (EditText) findViewById(R.id.etParnetNO); 
        parentNameEdit = (EditText) findViewById(R.id.etParentFullName); 
        regionSpinner = (Spinner) findViewById(R.id.region); 
        cardTypeSpinner = (Spinner) findViewById(R.id.cardTypeList); 
        cardNoEdit = (EditText) findViewById(R.id.etCardNO); 
        mobileEdit = (EditText) findViewById(R.id.etMobile);
		
		// 钱包栏
        walletOneNameLabel = (TextView) findViewById(R.id.fuxiao_intake_walletOneName_View);
        walletOneNameLabel.setText("现金钱包");
        walletOneBalanceText = (TextView) findViewById(R.id.fuxiao_intake_walletOneBalance_Txt);
        walletOneBalanceText.setText("0");

        walletPayButton = (Button) findViewById(R.id.fuxiao_intake_walletPay_btn);
        walletPayButton.setVisibility(View.GONE);
        
        walletTwoNameLabel = (TextView) findViewById(R.id.fuxiao_intake_walletTwoName_View);
        walletTwoNameLabel.setText("周转报单款");
        walletTwoBalanceText = (TextView) findViewById(R.id.fuxiao_intake_walletTwoBalance_txt);
        walletTwoBalanceText.setText("0");

        // 正常报单款
        saleFormOneLayout = (LinearLayout) findViewById(R.id.fuxiao_extra_panel_saleFormOne_LinearLayout);
        saleFormOneLabel = (TextView) findViewById(R.id.fuxiao_extra_panel_saleFormOne_View);
        saleFormOneLabel.setText("正常报单款");
        normalAmountEdit = (EditText) findViewById(R.id.fuxiao_extra_panel_saleFormOne_Edit);
        // Both amount edits get their watchers here, so any later setText on them, including the
        // resets in loadData, also reaches those watchers.
        normalAmountEdit.addTextChangedListener(amountWatcher);
        normalPointsText = (TextView) findViewById(R.id.fuxiao_extra_panel_saleFormOne_JiFenAmount);
        
        // 周转报单款
        saleFormTwoLayout = (LinearLayout) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_LinearLayout);
        saleFormTwoLabel = (TextView) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_View);
        saleFormTwoLabel.setText("周转报单款");
        turnOverEdit = (EditText) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_Edit);
        turnOverEdit.addTextChangedListener(turnOverWatcher);
        turnOverPointsText = (TextView) findViewById(R.id.fuxiao_extra_panel_saleFormTwo_JiFenAmount);

        dataFeeTitleView = (TextView) findViewById(R.id.shougou_dada_Title_View);
        dataFeeEdit = (EditText) findViewById(R.id.etData);
        EditTextHelper.setEditableState(dataFeeEdit, true);
        
        // 支付密码
        payPwdLayout = (LinearLayout) findViewById(R.id.fuxiao_extra_panel_pwd2_LinearLayout);
        payPwdLabel = (TextView) findViewById(R.id.fuxiao_extra_panel_pwd2_View);
        payPwdLabel.setText("支付密码");
        payPwdEdit = (EditText) findViewById(R.id.fuxiao_extra_panel_pwd2_Edit);

        // 收货地址
        receiveManEdit = (EditText) findViewById(R.id.shiping_address_panel_txtReceiveMan);
        receiveMobileEdit = (EditText) findViewById(R.id.shiping_address_panel_txtReceiveMobile);
        receivePhoneEdit = (EditText) findViewById(R.id.shiping_address_panel_txtReceivePhone);
        locationSelect = (LocationSelectComponent) findViewById(R.id.shiping_address_panel_Location);
        addressEdit = (EditText) findViewById(R.id.shiping_address_panel_Address);
        zipCodeEdit = (EditText) findViewById(R.id.shiping_address_panel_txtZipCode);
        distributionSpinner = (Spinner) findViewById(R.id.shiping_address_panel_distributionType);
        memoEdit = (EditText) findViewById(R.id.shiping_address_panel_Memo);
        
        // All three placement buttons share one listener. requestRecommendRegion1 to 3 differ only
        // in the region value they post.
        leftEndButton1.setOnClickListener(leftEndListener);
        leftEndButton2.setOnClickListener(leftEndListener);
        leftEndButton3.setOnClickListener(leftEndListener);
        confirmButton = (Button) findViewById(R.id.fuxiao_intake_btnConfirm);
        onlineOrderButton = (Button) findViewById(R.id.fuxiao_intake_btnOnlineOrder);
        loanButton = (Button) findViewById(R.id.fuxiao_intake_btnCustomerLoan);
	}
    
    /**
     * Starts FirstSaleSubmitTask with the full list of setup actions. It then blanks the member,
     * password and amount fields and resets the two computed point texts and the two totals to
     * "0".
     */
    final void loadData() {
    	new FirstSaleSubmitTask(this).execute(new String[] { "getEntityData","getProductsData", "getRematerialProductsData", "getDistributionType", "getCncShopPoint", "getSaleFormParam", "getDefaultContact", "getCardType", "getRegion", "getNewCustomerNO", "getDataFeeParam", "getGetParamButtonRegionLeft" });
        customerNoEdit.setText("");
        fullNameEdit.setText("");
        recommendNoEdit.setText("");
        recommendNameEdit.setText("");
        parentNoEdit.setText("");
        parentNameEdit.setText("");
        cardNoEdit.setText("");
        mobileEdit.setText("");
        payPwdEdit.setText("");
        normalAmountEdit.setText("");
        normalPointsText.setText("0");
        turnOverEdit.setText("");
        turnOverPointsText.setText("0");
        amountText.setText("0");
        creditTotalText.setText("0");
    }
    
    /**
     * Returns the first message, in a fixed order, for what is missing, or "ok" when every check
     * passes. The amount check fails only when both amount fields are at most 0 and the cart is
     * empty, so a products-only sale passes it. The delivery method is required only when
     * cartItems has entries, so collectCartItems should run before this.
     */
    final String validateInput() {
    	return (Double.parseDouble(turnOverEdit.getText().toString()) <= 0 && Double.parseDouble(normalAmountEdit.getText().toString()) <= 0 && cartItems.size() <= 0)? "请填写金额！" : 
    		fullNameEdit.getText().toString().length() <= 0 ? "请输入会员姓名！" : 
        		recommendNoEdit.getText().toString().length() <= 0 ? "请输入开拓者编号！" : 
    	        	recommendNameEdit.getText().toString().length() <= 0 ? "请输入开拓者姓名！" : 
		        		parentNoEdit.getText().toString().length() <= 0 ? "请输入上级编号！" : 
		        	       	parentNameEdit.getText().toString().length() <= 0 ? "请输入上级姓名！" : 
			        			cardNoEdit.getText().toString().length() <= 0 ? "请输入证件号码！" : 
			        				mobileEdit.getText().toString().length() <= 0 ? "请输入手机号码！" : 
			        					payPwdEdit.getText().toString().length() <= 0 ? "请输入支付密码!" :
			        						cartItems.size() > 0 && distributionSpinner.getSelectedItem() == null ? "请选择配送方式！" : "ok";
    }
    
    /**
     * Fills productList from the Result array of a JSON object, joining ProductName and Spec into
     * one name and setting pv to 0 for every item. A response that does not end with "}" is shown
     * as a toast. A JSON error shows a network message and keeps the items added before it.
     */
    final void parseProducts(String jsonString) {
    	productList.clear();
        if (jsonString.endsWith("}")) {
        	try {
				JSONObject jsonResult = new JSONObject(jsonString);
				JSONArray jsonArray = jsonResult.getJSONArray("Result");
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject jsonProduct = jsonArray.getJSONObject(i);
					SaleProduct product = new SaleProduct();
					product.setProductId(jsonProduct
							.getLong("ProductID"));
					product.setProductNo(jsonProduct
							.getString("ProductNO"));
					product.setProductName(jsonProduct
							.getString("ProductName")
							+ jsonProduct.getString("Spec"));
					product.setPrice(jsonProduct.getDouble("Price"));
					product.setPv(0);
					productList.add(product);
				}
			} catch (JSONException e) {
				Toast.makeText(AddCustomerFirstSaleFormActivity.this,
						"网络异常", Toast.LENGTH_SHORT).show();
				return;
			}
        } else {
            Toast.makeText(AddCustomerFirstSaleFormActivity.this, jsonString, Toast.LENGTH_SHORT).show();
            return;
        }
    }
    
    /**
     * Rebuilds cartItems from selectedProducts, formatting price and pv to two decimals and
     * truncating the quantity to an int. Entries whose truncated quantity is not above 0 are left
     * out.
     */
    final void collectCartItems() {
    	cartItems.clear();
    	for (int i = 0; i < selectedProducts.size(); ++i) {
    		SaleProduct product = (SaleProduct) selectedProducts.get(i);
    		CartItem cartItem = new CartItem();
    		cartItem.productId = String.valueOf(product.getProductId());
    		cartItem.name = product.getProductName();
    		cartItem.price = FormatUtils.formatTwoDecimals(product.getPrice());
    		cartItem.pv = FormatUtils.formatTwoDecimals(product.getPv());
    		cartItem.quantity = (int) product.getQuantity();
    		if (cartItem.quantity > 0)
    			cartItems.add(cartItem);
    	}
    }
    
    /**
     * Reads the Result array of wallet entries and routes each one by its AccountType code. Codes
     * 21 and 24 fill the two balance texts, 25 sets bonusBalance, and 26 sets dataFeeMode from its
     * balance. Other codes are ignored, and a parse error stops the loop but keeps the values
     * already set.
     */
    final void parseWallets(String jsonString) {
        if (jsonString.endsWith("}")) {
        	try {
	        	JSONObject jsonResult = new JSONObject(jsonString);
	        	JSONArray jsonArray = jsonResult.getJSONArray("Result");
	        	for (int i = 0; i < jsonArray.length(); ++i) {
	        		JSONObject jsonWallet = jsonArray.getJSONObject(i);
	        		if (jsonWallet.getInt("AccountType") == 21) {
	        			walletOneBalanceText.setText(FormatUtils.formatTwoDecimals(jsonWallet.getDouble("Balance")));
	        		} else if (jsonWallet.getInt("AccountType") == 24) {
	        			walletTwoBalanceText.setText(FormatUtils.formatTwoDecimals(jsonWallet.getDouble("Balance")));
	        		} else if (jsonWallet.getInt("AccountType") == 25) {
	        			bonusBalance = jsonWallet.getDouble("Balance");
	        		} else if (jsonWallet.getInt("AccountType") == 26) {
	        			// 不大于0 - 资料款，大于0 - 资料套
	        			dataFeeMode = jsonWallet.getInt("Balance");
	        		}
	        	}
        	} catch (JSONException e) {
				Toast.makeText(AddCustomerFirstSaleFormActivity.this,
						"网络异常", Toast.LENGTH_SHORT).show();
				return;
        	}
        } else {
            Toast.makeText(AddCustomerFirstSaleFormActivity.this, jsonString, Toast.LENGTH_SHORT).show();
            return;
        }
    }
    
    /**
     * Serialises the delivery details and cart lines as {Order, OrderDetails} for
     * submitCustomerLoanSaleForm. It returns null for an empty cart. Any exception, including one
     * from an empty spinner or location selection, is swallowed and also yields null.
     */
    private String buildOrderJson() {
    	String orderRequest = null;
    	try {
    		if (cartItems.size() <= 0)
    			return null;
	    	JSONObject orderEntity = new JSONObject();
	    	JSONObject order = new JSONObject();
			order.put("DistributionType", ((NamedValue)distributionSpinner.getSelectedItem()).getValue());
			order.put("ProvinceID", locationSelect.getProvinceItem().getValue());
			order.put("LocationID", locationSelect.getDeepestSelected().getValue());
			order.put("ReceiveAddress", addressEdit.getText().toString());
			order.put("ReceiveMan", receiveManEdit.getText().toString());
			order.put("Mobile", receiveMobileEdit.getText().toString());
			order.put("Phone", receivePhoneEdit.getText().toString());
			order.put("ZipCode", zipCodeEdit.getText().toString());
			order.put("Memo", memoEdit.getText().toString());
			
    		JSONArray orderDetails = new JSONArray();
			for (Iterator it = cartItems.iterator(); it.hasNext(); ) {
				CartItem cartItem = (CartItem)it.next();
				JSONObject orderDetail = new JSONObject();
				orderDetail.put("ProductID", cartItem.productId);
				orderDetail.put("Price", cartItem.price);
				orderDetail.put("PV", cartItem.pv);
				orderDetail.put("QTY", cartItem.quantity);
				orderDetails.put(orderDetail);
			}
			orderEntity.put("Order", order);
			orderEntity.put("OrderDetails", orderDetails);
			
	    	orderRequest = orderEntity.toString();
    	} catch (Exception e) {
		}
    	return orderRequest;
    }
    
    /**
     * Wraps the normal and turnover amounts and the data fields as {SaleForm}. Any failure, such
     * as an empty amount field that parseDouble rejects, is swallowed and yields null.
     */
    final String buildSaleFormJson() {
    	String saleFormRequest = null;
    	try {
    		JSONObject saleFormEntity = new JSONObject();
	    	JSONObject saleForm = new JSONObject();
			saleForm.put("NormalMoney", Double.parseDouble(normalAmountEdit.getText().toString()));
			saleForm.put("TurnOverMoney", Double.parseDouble(turnOverEdit.getText().toString()));
	        if (dataFeeMode <= 0) {
				saleForm.put("DatumCount", "0");
				saleForm.put("DataMoney", dataFeeAmount);
	        } else if (dataFeeMode > 0) {
				saleForm.put("DatumCount", 1);
				saleForm.put("DataMoney", 0);
	        }
	        saleFormEntity.put("SaleForm", saleForm);
	        
	        saleFormRequest = saleFormEntity.toString();
    	} catch (Exception e) {
		}
    	return saleFormRequest;
    }
    
    /**
     * Wraps the member fields and the region and card type spinner values as {Customer}. A missing
     * spinner selection ends in the catch and yields null.
     */
    final String buildCustomerJson() {
    	String customerRequest = null;
    	try {
    		JSONObject customerEntity = new JSONObject();
	    	JSONObject customer = new JSONObject();
	    	customer.put("FullName", fullNameEdit.getText().toString());
	    	customer.put("RecommendNO", recommendNoEdit.getText().toString());
	    	customer.put("Region", ((NamedValue)regionSpinner.getSelectedItem()).getValue());
	    	customer.put("ParentNO", parentNoEdit.getText().toString());
	    	customer.put("CardType", ((NamedValue)cardTypeSpinner.getSelectedItem()).getValue());
	    	customer.put("CardNO", cardNoEdit.getText().toString());
	    	customer.put("Mobile", mobileEdit.getText().toString());
	    	customerEntity.put("Customer", customer);
	    	
	    	customerRequest = customerEntity.toString();
    	} catch (Exception e) {
		}
    	return customerRequest;
    }
    
    /**
     * Recomputes both totals. Amount is normal money plus the money converted from turnover pv
     * plus product money; credit is normal pv plus turnover pv plus product pv. For example,
     * normal 300 (150 pv), turnover 150 pv (300 money) and two products at 40 with pv 0 give an
     * amount of 680 and a credit of 300. An empty amount field counts as 0, and its label shows
     * "0".
     */
    final void updateAmounts() {
        double normalAmount = 0.0;
        double normalPoints = 0.0;
        if (normalAmountEdit.getText().toString().length() > 0) {
        	normalAmount = Double.parseDouble(normalAmountEdit.getText()
                .toString());
	        normalPoints = calcNormalPoints(normalAmount);
	        normalPointsText.setText(FormatUtils.formatMoney(normalPoints));
        } else
	        normalPointsText.setText("0");
        
        double turnOverAmount = 0.0;
        double turnOverPoints = 0.0;
        if (turnOverEdit.getText().toString().length() > 0) {
        	turnOverAmount = Double.parseDouble(turnOverEdit.getText()
                .toString());
	        turnOverPoints = calcTurnOverPoints(turnOverAmount);
	        turnOverPointsText.setText(FormatUtils.formatMoney(turnOverPoints));
        } else
        	turnOverPointsText.setText("0");
        
        // The product sums are also stored in productSubtotal and productSubtotalPv for
        // createSaleForm.
        double amount = 0;
        double creditTotal = 0;
        for (int i = 0; i < selectedProducts.size(); ++i) {
            SaleProduct product = (SaleProduct) selectedProducts.get(i);
            amount += product.getQuantity() * product.getPrice();
            creditTotal += product.getQuantity() * product.getPv();
        }
        productSubtotal = amount;
        productSubtotalPv = creditTotal;
        amountText.setText(FormatUtils.formatMoney(normalAmount + turnOverPoints + amount));
        creditTotalText.setText(FormatUtils.formatMoney(normalPoints + turnOverAmount + creditTotal));
    }		
    
    /**
     * Each request method below posts a map that names a service and an action, plus any keys that
     * action needs, and returns the raw response string.
     */
    final String requestNewCustomerNo() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "CustomerService");
		paramsMap.put("action", "getnewcustomerno");
		paramsMap.put("currentEntityNO", ZkbrApplication.getMasterShopNo());
		return new ServerRequest().postMap(paramsMap, "");   	
    }
    
    /**
     * Asks for placement under the entered recommender with region "1". The next two methods post
     * the same request with "2" and "3".
     */
    final String requestRecommendRegion1() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "CustomerService");
		paramsMap.put("action", "getrecommendnoandregionleft");
		paramsMap.put("recommendNO", recommendNoEdit.getText().toString());
		paramsMap.put("region", "1");
		return new ServerRequest().postMap(paramsMap, "");
    }
    
    final String requestRecommendRegion2() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "CustomerService");
		paramsMap.put("action", "getrecommendnoandregionleft");
		paramsMap.put("recommendNO", recommendNoEdit.getText().toString());
		paramsMap.put("region", "2");
		return new ServerRequest().postMap(paramsMap, "");
    }
    
    final String requestRecommendRegion3() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "CustomerService");
		paramsMap.put("action", "getrecommendnoandregionleft");
		paramsMap.put("recommendNO", recommendNoEdit.getText().toString());
		paramsMap.put("region", "3");
		return new ServerRequest().postMap(paramsMap, "");
    }
    
    final String requestRematerialProducts() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "ProductService");
		paramsMap.put("action", "getrematerialproduct");
		paramsMap.put("orgID", ZkbrApplication.getOrgId());
		return new ServerRequest().postMap(paramsMap, "");
    }
    
    
    /**
     * Fetches all wallets of the master shop, in the shape parseWallets reads.
     */
    final String requestWallets() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "WalletService");
		paramsMap.put("action", "getwalletall");
		paramsMap.put("entityID", ZkbrApplication.getMasterShopId());
		paramsMap.put("entityType", "shop");
		return new ServerRequest().postMap(paramsMap, "");
    }
    
    final String requestRegions() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "DictionaryService");
		paramsMap.put("action", "getregion");
		return new ServerRequest().postMap(paramsMap, "");
    }
    
    final String requestCardTypes() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "DictionaryService");
		paramsMap.put("action", "getcardtype");
		return new ServerRequest().postMap(paramsMap, "");
    }
    
    final String requestCncShopPoint() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "OrderService");
		paramsMap.put("action", "getcncshoppoint");
		return new ServerRequest().postMap(paramsMap, "");
    } 
    
    final String requestFirstSaleFormParam() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "SaleFormService");
		paramsMap.put("action", "getcustomerfirstsaleformparam");
		return new ServerRequest().postMap(paramsMap, "");    	
    }
    
    /**
     * Both parameter requests use the same action and differ only in the pCode they ask for.
     */
    final String requestButtonRegionLeft() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "ParameterService");
		paramsMap.put("action", "getparameter");
		paramsMap.put("pCode", "CN_Customer_ButtonRegionLeft");
		return new ServerRequest().postMap(paramsMap, "");   
    }
    
    final String requestDataFee() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "ParameterService");
		paramsMap.put("action", "getparameter");
		paramsMap.put("pCode", "CNC_Shop_FirstSaleForm_DataFee");
		return new ServerRequest().postMap(paramsMap, "");   
    }
    
    /**
     * Submits the first sale form with loanFlow "shop" and no order. The payment password is
     * lowercased before FileSeedStore.md5, so the letter case of the entered password does not
     * change what is sent.
     */
    final String submitShopLoanSaleForm() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "SaleFormService");
		paramsMap.put("action", "addcustomerfirstsaleform");
		paramsMap.put("currentCustomerID", ZkbrApplication.getCustomerId());
		paramsMap.put("txtcustomerNO", customerNoEdit.getText().toString());
		paramsMap.put("txtFullName", fullNameEdit.getText().toString());
		paramsMap.put("loanFlow", "shop");
		paramsMap.put("txtRecommendNO", recommendNoEdit.getText().toString());
		paramsMap.put("txtRecommendFullName", recommendNameEdit.getText().toString());
		paramsMap.put("region", ((NamedValue)regionSpinner.getSelectedItem()).getValue());
		paramsMap.put("txtParentNO", parentNoEdit.getText().toString());
		paramsMap.put("txtParentFullName", parentNameEdit.getText().toString());
		paramsMap.put("cardType", ((NamedValue)cardTypeSpinner.getSelectedItem()).getValue());
		paramsMap.put("txtCardNO", cardNoEdit.getText().toString());
		paramsMap.put("txtMobile", mobileEdit.getText().toString());
		paramsMap.put("txtCash", normalAmountEdit.getText().toString());
		paramsMap.put("txtTurnOver", turnOverEdit.getText().toString());
        // The data fields follow dataFeeMode: count "0" with dataFeeAmount, or count "1" with a
        // fee of "0".
        if (dataFeeMode <= 0) {
        	paramsMap.put("datumCount", "0");
        	paramsMap.put("dataFee", dataFeeAmount);
        } else if (dataFeeMode > 0) {
            paramsMap.put("datumCount", "1");
        	paramsMap.put("dataFee", "0");
        }
		paramsMap.put("orgID", ZkbrApplication.getOrgId());
		paramsMap.put("pwd2", FileSeedStore.md5(payPwdEdit.getText().toString().toLowerCase()));
		return new ServerRequest().postMap(paramsMap, "");
    }
    
    /**
     * Sends the same fields as submitShopLoanSaleForm, but with loanFlow "customer" and an
     * orderEntity from buildOrderJson. That orderEntity is null when the cart is empty or the
     * order cannot be built.
     */
    final String submitCustomerLoanSaleForm() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "SaleFormService");
		paramsMap.put("action", "addcustomerfirstsaleform");
		paramsMap.put("currentCustomerID", ZkbrApplication.getCustomerId());
		paramsMap.put("txtcustomerNO", customerNoEdit.getText().toString());
		paramsMap.put("txtFullName", fullNameEdit.getText().toString());
		paramsMap.put("loanFlow", "customer");
		paramsMap.put("txtRecommendNO", recommendNoEdit.getText().toString());
		paramsMap.put("txtRecommendFullName", recommendNameEdit.getText().toString());
		paramsMap.put("region", ((NamedValue)regionSpinner.getSelectedItem()).getValue());
		paramsMap.put("txtParentNO", parentNoEdit.getText().toString());
		paramsMap.put("txtParentFullName", parentNameEdit.getText().toString());
		paramsMap.put("cardType", ((NamedValue)cardTypeSpinner.getSelectedItem()).getValue());
		paramsMap.put("txtCardNO", cardNoEdit.getText().toString());
		paramsMap.put("txtMobile", mobileEdit.getText().toString());
		paramsMap.put("txtCash", normalAmountEdit.getText().toString());
		paramsMap.put("txtTurnOver", turnOverEdit.getText().toString());
		
		if (dataFeeMode <= 0) {
        	paramsMap.put("datumCount", "0");
        	paramsMap.put("dataFee", dataFeeAmount);
        } else if (dataFeeMode > 0) {
            paramsMap.put("datumCount", "1");
        	paramsMap.put("dataFee", "0");
        }
		
		paramsMap.put("orgID", ZkbrApplication.getOrgId());
		paramsMap.put("pwd2", FileSeedStore.md5(payPwdEdit.getText().toString().toLowerCase()));
		paramsMap.put("orderEntity", buildOrderJson());
		return new ServerRequest().postMap(paramsMap, "");
    }
    
    /**
     * Uses the customerfirstsaleformonline action and sends neither loanFlow nor an order.
     */
    final String submitOnlineSaleForm() {
    	HashMap paramsMap = new HashMap();
		paramsMap.put("servicename", "SaleFormService");
		paramsMap.put("action", "customerfirstsaleformonline");
		paramsMap.put("currentCustomerID", ZkbrApplication.getCustomerId());
		paramsMap.put("txtcustomerNO", customerNoEdit.getText().toString());
		paramsMap.put("txtFullName", fullNameEdit.getText().toString());
		paramsMap.put("txtRecommendNO", recommendNoEdit.getText().toString());
		paramsMap.put("txtRecommendFullName", recommendNameEdit.getText().toString());
		paramsMap.put("region", ((NamedValue)regionSpinner.getSelectedItem()).getValue());
		paramsMap.put("txtParentNO", parentNoEdit.getText().toString());
		paramsMap.put("txtParentFullName", parentNameEdit.getText().toString());
		paramsMap.put("cardType", ((NamedValue)cardTypeSpinner.getSelectedItem()).getValue());
		paramsMap.put("txtCardNO", cardNoEdit.getText().toString());
		paramsMap.put("txtMobile", mobileEdit.getText().toString());
		paramsMap.put("txtCash", normalAmountEdit.getText().toString());
		paramsMap.put("txtTurnOver", turnOverEdit.getText().toString());
		if (dataFeeMode <= 0) {
        	paramsMap.put("datumCount", "0");
        	paramsMap.put("dataFee", dataFeeAmount);
        } else if (dataFeeMode > 0) {
            paramsMap.put("datumCount", "1");
        	paramsMap.put("dataFee", "0");
        }
		paramsMap.put("orgID", ZkbrApplication.getOrgId());
		paramsMap.put("pwd2", FileSeedStore.md5(payPwdEdit.getText().toString().toLowerCase()));
		return new ServerRequest().postMap(paramsMap, "");    	
    }
           
    /**
     * Sets the layout, finds the goods and total views, calls bindViews, then wires the adapters
     * and buttons. The button listeners can only be attached after bindViews has assigned the
     * button fields.
     */
    @Override
    protected void initViews() {
		setContentView(R.layout.shougou_shop_intake_layout);
		
		loadingDialog = new LoadingDialog(this);
        goodsListView = (ListView) findViewById(R.id.list_goods);
        arrowImage = (ImageView) findViewById(R.id.imgArrow);
        goodsInfoBar = (ViewGroup) findViewById(R.id.goods_info_bar);
        addContactLayout = findViewById(R.id.layout_shipping_addcontact);
        addContactLayout.setBackgroundColor(Color.WHITE);
        amountText = (TextView) findViewById(R.id.tvAmount);
        creditTotalText = (TextView) findViewById(R.id.tvTotalCredit);
        bindViews();
        goodsInfoBar.setOnClickListener(new FirstSaleToggleListener(this));
        

        // The product adapter reports quantity changes back through onValueChanged.
        productAdapter = new SaleFormProductAdapter(this);
        productAdapter.setValueChangeListener(this);

        // Each adapter wraps its backing list directly, so refilling that list and calling
        // notifyDataSetChanged updates the spinner.
        distributionAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, distributionTypes);
        distributionAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        regionAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, regionItems);
        regionAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardTypeAdapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, cardTypeItems);
        cardTypeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        confirmButton.setOnClickListener(confirmListener);
        loanButton.setOnClickListener(loanListener);
        onlineOrderButton.setOnClickListener(onlineOrderListener);
    }
    
    /**
     * The adapter passes the new quantity as id and the product as tag. The quantity is stored on
     * the product, and then the totals are recomputed.
     */
    @Override
    public void onValueChanged(int id, Object tag) {
    	SaleProduct product = (SaleProduct)tag;
    	product.setQuantity(id);
    	refreshTotals();
    }

    /**
     * Replaces cardTypeItems with DictName and DictValue pairs and sets the adapter on the
     * spinner. A response that does not end with "}" leaves the list empty and shows no message.
     */
    public void loadCardTypes(final String data) {
		cardTypeItems.clear();
		if(data.endsWith("}")){
			try{
				JSONObject jsonResult = new JSONObject(data);
				JSONArray jsonArray = jsonResult.getJSONArray("Result");
				for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject jsonEmployee = jsonArray.getJSONObject(i);
						NamedValue namedValue = new NamedValue();
						namedValue.setName(jsonEmployee.getString("DictName"));
						namedValue.setValue(jsonEmployee.getString("DictValue"));
						cardTypeItems.add(namedValue);	
				}
				cardTypeAdapter.notifyDataSetChanged();
				cardTypeSpinner.setAdapter(cardTypeAdapter);
			} catch (JSONException e) {
				Toast.makeText(AddCustomerFirstSaleFormActivity.this, 
						"网络异常", Toast.LENGTH_SHORT).show();
				return ;
			}
		}
    }
    
    /**
     * Shows either the data fee or a fixed kit count of 1, matching what the submit methods send
     * for the current dataFeeMode.
     */
    public void refreshDataFeeLabel() {
        // 默认是资料款
        if (dataFeeMode <= 0) {
        	dataFeeTitleView.setText("资料款");
	        dataFeeEdit.setText(dataFeeAmount);
        } else {
        	dataFeeTitleView.setText("资料套");
        	dataFeeEdit.setText("1");
        }
    }
    
    /**
     * Parses the region spinner items the same way loadCardTypes parses card types.
     */
    public void loadRegions(final String data) {
		regionItems.clear();
		if(data.endsWith("}")){
			try{
				JSONObject jsonResult = new JSONObject(data);
				JSONArray jsonArray = jsonResult.getJSONArray("Result");
				for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject jsonEmployee = jsonArray.getJSONObject(i);
						NamedValue namedValue = new NamedValue();
						namedValue.setName(jsonEmployee.getString("DictName"));
						namedValue.setValue(jsonEmployee.getString("DictValue"));
						regionItems.add(namedValue);	
				}
				regionAdapter.notifyDataSetChanged();
				regionSpinner.setAdapter(regionAdapter);
			} catch (JSONException e) {
				Toast.makeText(AddCustomerFirstSaleFormActivity.this, 
						"网络异常", Toast.LENGTH_SHORT).show();
				return ;
			}
		}
    }
    
    /**
     * Fills the parent number and name from the NO and Name keys of a top-level JSON object.
     */
    public void loadParentInfo(final String data) {
    	if (data.endsWith("}")){
    		try {
    			JSONObject jsonRecommend = new JSONObject(data);
    			parentNoEdit.setText(jsonRecommend.getString("NO"));
    			parentNameEdit.setText(jsonRecommend.getString("Name"));
            } catch (JSONException e) {
            	Toast.makeText(AddCustomerFirstSaleFormActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            	return;
    	    }
		}
    }
    
    /**
     * Reads the eight tier values. If a key is missing, the values read before it stay updated and
     * the rest keep their previous values.
     */
    public void loadGradeParams(final String data) {
		try {
			JSONObject gradeParamsObject = new JSONObject(data);
			grade10Pv = gradeParamsObject.getDouble("Grade_PV_10");
			grade10Money = gradeParamsObject.getDouble("Grade_Money_10");
			grade20Pv = gradeParamsObject.getDouble("Grade_PV_20");
			grade20Money = gradeParamsObject.getDouble("Grade_Money_20");
			grade30Pv = gradeParamsObject.getDouble("Grade_PV_30");
			grade30Money = gradeParamsObject.getDouble("Grade_Money_30");
			grade40Pv = gradeParamsObject.getDouble("Grade_PV_40");
			grade40Money = gradeParamsObject.getDouble("Grade_Money_40");
        } catch (JSONException e) {
        	Toast.makeText(AddCustomerFirstSaleFormActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        	return;
	    }
    }
    
    @Override
    protected void onResume() {
        // An entry whose extra "isFromHomePage" equals "1" reloads all setup data and clears the
        // form.
        if (FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equals("1")) {
        	loadData();
        }
        super.onResume();
        
        // When needsReload is set, a shorter list of five setup actions runs, and the entered
        // fields are not reset.
        if (needsReload)
        	new FirstSaleSubmitTask(this).execute(new String[] { "getEntityData", "getCncShopPoint", "getSaleFormParam", "getDataFeeParam", "getGetParamButtonRegionLeft" });
    }
}
