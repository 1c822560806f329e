/*
 * Drives a shipping-address form shown before an order confirmation screen. The request methods
 * each post one service call and return the raw response text. parseDistributionTypes fills the
 * delivery-type spinner from such text, and fillContact restores order data from the extras and
 * fills the form fields. validateInput checks the entries, and goToConfirm passes the extras, plus
 * the static contact, to a confirmation screen chosen by sale form type and source. onResume
 * starts one load task for the delivery types and another for the default contact.
 */
package com.garbevia.phone;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.garbevia.model.NamedValue;
import com.garbevia.model.ShippingAddress;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.component.LocationSelectComponent;
import com.garbevia.phone.shopfuxiao.AddCustomerFirstSaleFormConfirmActivity;
import com.garbevia.phone.shopfuxiao.AddCustomerRetailSaleFormConfirmActivity;
import com.garbevia.phone.shopfuxiao.AddCustomerUpGradeSaleFormConfirmActivity;
import com.garbevia.phone.shopfuxiao.ShopFuxiaoIntakeConfirmActivity;
import com.garbevia.phone.util.FormatUtils;
import com.garbevia.phone.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址编辑界面
 */
public class ShippingAddressActivity extends BaseActivity
 {

    /**
     * 收货地址编辑界面的输入项
     */
    EditText contactManEdit = null;
    EditText mobileEdit = null;
    EditText phoneEdit = null;
    LocationSelectComponent locationSelect = null;
    EditText addressEdit = null;
    EditText zipCodeEdit = null;
    EditText memoEdit = null;

    /**
     * 配送方式选择，下拉列表
     */
    Spinner distributionSpinner = null;


    LoadingDialog loadingHelper = null;


    /**
     * NamedValue entries backing distributionAdapter; the spinner shows whatever this list holds
     * after a notify.
     */
    private List distributionTypes = new ArrayList();

    /**
     * 下拉列表的数据适配器
     */
    private ArrayAdapter distributionAdapter;

    /**
     * These amounts are sent as strings in the rule requests; fillContact sets onlineTotalMoney
     * from the extras.
     */
    double lowPvTotalMoney = 0;
    double onlineTotalMoney = 0.0;
    double totalMoney = 0;
    private String orderType = "";

    /**
     * Starts as "0" but is overwritten from the extras, which gives null when the key is absent.
     */
    String saleFormType = "0";
    /**
     * Static, so it outlives this activity instance until clearContact runs or onResume sees
     * isFromHomePage set to "1".
     */
    static ShippingAddress contact = null;
    private Button nextButton;
    /**
     * Copied from the contact that fillContact restores from the extras.
     */
    long locationId = 0;
    String contactMan = "";
    String contactPhone = "";
    String contactMobile = "";

    /**
     * Accepts 11 digits that start with 1 followed by 3, 4, 5, 7 or 8. For example, "13812345678"
     * matches, while "12812345678" and the 10-digit "1381234567" do not.
     */
    private Pattern mobilePattern =
            Pattern.compile("^(1[34578][0-9])\\d{8}$");

    public static void clearContact() {
        contact = null;
    }

    /**
     * 跳转到订单确认界面
     */
    final void goToConfirm() {
        // Uses the activity's extras when present, so the contact is added to that same bundle.
        Bundle bundle = getActivityExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putSerializable("contact", contact);

        if (bundle != null) {
            // Types "50" and "40" also need FromType "shop" or "customer"; "20" and "10" ignore
            // FromType. With no saleformtype the general shopping confirmation opens. Any other
            // value, such as "30", navigates nowhere.
            if (bundle.getString("saleformtype") != null) {
                if (bundle.getString("saleformtype").equalsIgnoreCase("50")
                        && bundle.getString("FromType").equalsIgnoreCase(
                                "shop")) {
                    this.frameGroup.navigateToWithBundle(
                            ShopFuxiaoIntakeConfirmActivity.class,
                            bundle);
                } else if (bundle.getString("saleformtype").equalsIgnoreCase(
                        "50")
                        && bundle.getString("FromType").equalsIgnoreCase(
                                "customer")) {
                    this.frameGroup.navigateToWithBundle(
                            FuxiaoIntakeConfirmActivity.class, bundle);
                } else if (bundle.getString("saleformtype").equalsIgnoreCase(
                        "40")
                        && bundle.getString("FromType").equalsIgnoreCase(
                                "shop")) {
                    this.frameGroup
                            .navigateToWithBundle(
                                    AddCustomerRetailSaleFormConfirmActivity.class,
                                    bundle);
                } else if (bundle.getString("saleformtype").equalsIgnoreCase(
                        "40")
                        && bundle.getString("FromType").equalsIgnoreCase(
                                "customer")) {
                    this.frameGroup.navigateToWithBundle(
                            RetailSaleFormConfirmActivity.class, bundle);
                } else if (bundle.getString("saleformtype").equalsIgnoreCase(
                        "20")) {
                    this.frameGroup
                            .navigateToWithBundle(
                                    AddCustomerUpGradeSaleFormConfirmActivity.class,
                                    bundle);
                } else if (bundle.getString("saleformtype").equalsIgnoreCase(
                        "10")) {
                    this.frameGroup.navigateToWithBundle(
                            AddCustomerFirstSaleFormConfirmActivity.class,
                            bundle);
                }
            } else {
                this.frameGroup.navigateToWithBundle(
                        ShoppingConfirmActivity.class, bundle);
            }
        }
    }

    /**
     * Returns "ok" or the message for the first failing check. The checks run in this order:
     * receiver name, mobile present, mobile format, a city chosen, then address. Phone, zip code
     * and memo are not checked.
     */
    final String validateInput() {
        // A name of exactly "null", in any case, counts as empty.
        if ("".equalsIgnoreCase(contactManEdit.getText().toString())
                || "null".equalsIgnoreCase(contactManEdit.getText().toString())) {
            return "请填写收货人";
        }
        else if (mobileEdit.getText().toString().length() <= 0) {
            return "请填写手机号码";
        } else if (mobileEdit.getText().toString().length() > 0
                && !mobilePattern.matcher(mobileEdit.getText().toString())
                        .matches()) {
            return "请输入正确的手机号码";
        } else if (locationSelect.getCityItem().getValue().equalsIgnoreCase("0")) {
            return "收货地址至少选择到市";
        } else if (addressEdit.getText().toString().length() <= 0
                || "null".equalsIgnoreCase(addressEdit.getText().toString())) {
            return "请输入收货地址";
        } else {
            return "ok";
        }

    }

    /**
     * 总金额规则的请求数据
     */
    final String requestTotalMoneyRule() {
        // String.valueOf on a double gives text such as "0.0" for zero, and FromType is sent
        // empty.
        HashMap requestData = new HashMap();
        requestData.put("servicename", "OrderService");
        requestData.put("action", "gettoalmoneyrule");

        requestData.put("TotalMoney", String.valueOf(totalMoney));
        requestData.put("OrderType", String.valueOf(orderType));
        requestData.put("FromType", "");
        ServerRequest request = new ServerRequest();
        return request.postMap(requestData, "");
    }

    final String requestOnlinePvMoneyRule() {
        // Posts the online amount, the low-PV amount and the order type to OrderService's online
        // PV rule action.
        HashMap requestData = new HashMap();
        requestData.put("servicename", "OrderService");
        requestData.put("action", "getonlinepvmoneyrule");

        requestData.put("OnlineTotalMoney", String.valueOf(this.onlineTotalMoney));
        requestData.put("LowPVTotalMoney", String.valueOf(this.lowPvTotalMoney));
        requestData.put("OrderType", String.valueOf(this.orderType));
        ServerRequest request = new ServerRequest();
        return request.postMap(requestData, "");
    }

    final String requestContact() {
        // Asks ContactService for the contact record of the current customer.
        HashMap requestData = new HashMap();
        requestData.put("servicename", "ContactService");
        requestData.put("action", "getbyid");

        requestData.put("entityid", ZkbrApplication.getCustomerId());
        requestData.put("entitytype", "customer");
        ServerRequest request = new ServerRequest();
        return request.postMap(requestData, "");
    }

    final String requestDistributionTypes() {
        HashMap requestData = new HashMap();
        requestData.put("servicename", "DictionaryService");
        requestData.put("action", "distributiontype");

        ServerRequest request = new ServerRequest();
        return request.postMap(requestData, "");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.shipping_address_edit2);
        // Keeps the keyboard hidden on entry and resizes the layout when the keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        loadingHelper = new LoadingDialog(this);
        ScrollView scrollView =
                (ScrollView)this.findViewById(R.id.scroll_container);

        contactManEdit =
                (EditText) this
                        .findViewById(R.id.shopping_address_edit_ContactMan);
        mobileEdit =
                (EditText) this.findViewById(R.id.shopping_address_edit_Mobile);
        phoneEdit =
                (EditText) this.findViewById(R.id.shopping_address_edit_Phone);

        locationSelect =
                (LocationSelectComponent) this
                        .findViewById(R.id.shopping_address_edit_Location);
        addressEdit =
                (EditText) this
                        .findViewById(R.id.shopping_address_edit_Address);
        zipCodeEdit =
                (EditText) this
                        .findViewById(R.id.shopping_address_edit_ZipCode);
        memoEdit =
                (EditText) this.findViewById(R.id.shopping_address_edit_Memo);

        distributionSpinner =
                (Spinner) this
                        .findViewById(R.id.shopping_address_edit_DistributionType);
        nextButton = (Button) this.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new ShippingAddressSaveClickListener(this));
        Button btn_back = (Button) this.findViewById(R.id.btn_backShopList);
        btn_back.setOnClickListener(new ShippingAddressBackClickListener(this));

        /* 将可选内容与ArrayAdapter连接起来 */
        distributionAdapter =
                new ArrayAdapter(this,
                        android.R.layout.simple_spinner_item, distributionTypes);

        /* 设置下拉列表的风格 */
        distributionAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        /* 将adapter 添加到spinner中 */
        distributionSpinner.setAdapter(distributionAdapter);

        scrollView.setOnTouchListener(new HideKeyboardTouchListener(this));
        // Read here and again in onResume, so saleFormType follows the current extras.
        Bundle bundle = getActivityExtras();
        if (bundle != null) {
            saleFormType = bundle.getString("saleformtype");
        }
    }

    /**
     * A response that does not end with "}" is taken as non-JSON and ignored silently.
     */
    public void parseDistributionTypes(String responseString) {
        if (!responseString.endsWith("}")) {
            return;
        }
        try {
            JSONObject root = new JSONObject(responseString);
            JSONArray results = root.getJSONArray("Result");

            for (int i = 0; i < results.length(); i++) {
                JSONObject item = results.getJSONObject(i);
                NamedValue namedValue = new NamedValue();
                namedValue.setName(item.getString("DictName"));
                namedValue.setValue(item.getString("DictValue"));
                // Adds only while the list is shorter than the result count, so a repeat load does
                // not duplicate entries. For example, with 3 results and 3 entries already held,
                // nothing is added.
                if (distributionTypes.size() < results.length()) {
                    distributionTypes.add(namedValue);
                }
            }
            distributionAdapter.notifyDataSetChanged();
            /* 将adapter 添加到spinner中 */
            distributionSpinner.setAdapter(distributionAdapter);
        } catch (JSONException e) {
            // Entries added before a JSON error stay in the list.
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    public void fillContact(String responseString) {
        // The extras are applied first, even when the response turns out not to be JSON.
        Bundle bundle = getActivityExtras();
        if (bundle != null) {
            contact = (ShippingAddress) bundle.getSerializable("contact");
            this.onlineTotalMoney = bundle.getDouble("onlineTotalMoney");
            orderType = bundle.getString("orderType");
            if (contact != null) {
                this.locationId = contact.locationId;
                this.contactMan = contact.contactMan;
                this.contactPhone = contact.phone;
                this.contactMobile = contact.mobile;
            }
        }
        if (!responseString.endsWith("}")) {
            return;
        }
        try {
            JSONObject root = new JSONObject(responseString);

            // ContactMan is set as sent, while the other fields go through
            // FormatUtils.valueOrDefault with an empty default.
            contactManEdit.setText(root.getString("ContactMan"));
            mobileEdit.setText(FormatUtils.valueOrDefault(root
                    .getString("Mobile"), ""));
            phoneEdit.setText(FormatUtils.valueOrDefault(root
                    .getString("Phone"), ""));
            locationSelect.bindListeners();
            locationSelect.selectLocation(root.getLong("LocationID"));
            this.addressEdit.setText(FormatUtils.valueOrDefault(root
                    .getString("Address"), ""));
            zipCodeEdit.setText(FormatUtils.valueOrDefault(root
                    .getString("ZipCode"), ""));
        } catch (JSONException e) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming from the home page drops any contact kept from an earlier visit.
        if (FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equalsIgnoreCase("1")) {
            contact = null;
        }
        Bundle bundle = getActivityExtras();
        if (bundle != null) {
            saleFormType = bundle.getString("saleformtype");
        }
        // Two separate tasks run, one per action name, with no ordering between them shown here.
        new ShippingAddressLoadTask(this).execute(new String[] { "getDistributionType" });

        new ShippingAddressLoadTask(this).execute(new String[] { "getDefaultContact" });
    }
}
