/*
 * Drives a member repeat-sale entry screen: it binds the form views, fetches wallet balances and
 * store parameters from the server, and turns the typed cash and turnover amounts plus cart
 * products into money and PV totals. initViews inflates the layout, binds fields through
 * initFormFields, attaches listeners, then calls resetForm, which starts a SubmitFormTask with six
 * named steps and zeroes the inputs. Product quantity changes funnel into recalculateAmounts,
 * which writes the display totals and caches cart totals in fields that buildSaleFormData later
 * reads back. Each request method builds a parameter map for ServerRequest.postMap and returns its
 * raw response string.
 */
package com.garbevia.phone;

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

import com.garbevia.model.SaleProduct;
import com.garbevia.model.SaleForm;
import com.garbevia.phone.adapter.SaleFormProductAdapter;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.component.LoadingDialog;
import com.garbevia.phone.component.LocationSelectComponent;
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
 * Implements ValueListener so the product adapter can report quantity changes back through
 * onValueChanged.
 */
public class FuxiaoIntakeActivity extends BaseActivity
        implements ValueListener {

    private TextView titleText = null;

    private TextView entityNoLabel = null;
    private TextView entityNoText = null;

    private TextView walletOneLabel = null;
    private TextView walletOneBalance = null;
    private Button walletPayButton = null;

    private TextView walletTwoLabel = null;
    private TextView walletTwoBalance = null;

    private TextView walletThreeLabel = null;
    private TextView walletThreeBalance = null;

    private LinearLayout walletOnePanel = null;

    private TextView extraTextView = null;
    private EditText extraEditText = null;

    private LinearLayout normalFormPanel = null;
    private TextView normalFormLabel = null;
    EditText normalAmountEdit = null;
    TextView normalPointsText = null;

    private LinearLayout transferFormPanel = null;
    private TextView transferFormLabel = null;
    EditText transferAmountEdit = null;
    TextView transferPointsText = null;

    private LinearLayout pwdPanel = null;
    private TextView pwdLabel = null;
    private EditText pwdEdit = null;
    private Button confirmButton = null;
    private Button onlineOrderButton = null;

    private EditText receiverNameEdit = null;
    private EditText receiverMobileEdit = null;
    private EditText receiverPhoneEdit = null;
    private LocationSelectComponent locationSelect = null;
    private EditText addressEdit = null;
    private EditText zipCodeEdit = null;
    private Spinner distributionSpinner = null;
    private EditText memoEdit = null;
    View addContactView;

    LoadingDialog loadingDialog;

    ListView goodsList;
    private ArrayAdapter spinnerAdapter;

    ImageView arrowImage;
    String pendingValue;

    private ViewGroup goodsInfoBar;

    private TextView amountText;
    private TextView totalCreditText;

    /**
     * Backing list for spinnerAdapter; it is cleared on each resume before the loading task is
     * started again.
     */
    private List adapterItems = new ArrayList();

    /**
     * These listeners are built at field initialization with this activity, before any view
     * exists; they only take effect once initFormFields and initViews attach them to their views.
     */
    TextWatcher normalAmountWatcher = new NormalAmountWatcher(this);
    TextWatcher transferAmountWatcher = new TransferAmountWatcher(this);
    View.OnClickListener confirmClickListener = new SubmitClickListener(this);
    View.OnClickListener onlineOrderClickListener = new SubmitOnlineClickListener(this);
    private SaleFormProductAdapter productAdapter;

    String pendingMessage;
    /**
     * Products whose quantity times price and quantity times PV feed the cart totals in
     * recalculateAmounts; emptied on every resume.
     */
    private List cartItems = new ArrayList();
    boolean goodsCollapsed = false;
    private List selectedList = new ArrayList();

    /**
     * Multiplies the cash remainder in the normal formula and divides the PV remainder in the
     * turnover formula; when it is zero or less the turnover-derived value is forced to 0.
     */
    double pointRate = 0;//积分比.
    /**
     * repeatPv and repeatMoney start at 0 and are only changed by parseRepeatParams, from the
     * repeat_PV and repeat_Money keys.
     */
    private double repeatPv = 0;//复消PV.
    private double repeatMoney = 0;//复销价格.


    /**
     * Written by recalculateAmounts so buildSaleFormData can use the cart totals without walking
     * cartItems again.
     */
    private double cartMoneyTotal = 0.0;
    private double cartPvTotal = 0.0;

    /**
     * Must run after setContentView, since every lookup targets the inflated layout; it also
     * attaches the two amount watchers to their edit fields.
     */
    private void initFormFields() {

        titleText = (TextView) findViewById(R.id.fuxiao_intake_layout_title_text);
        titleText.setText("会员复销录入");

        entityNoLabel = (TextView) findViewById(R.id.fuxiao_intake_entityNO_View);
        entityNoLabel.setText("会员编号");
        entityNoText = (TextView) findViewById(R.id.fuxiao_intake_entityNO_Txt);
        entityNoText.setText(ZkbrApplication.getCustomerNo());

        walletOneLabel = (TextView) findViewById(R.id.fuxiao_intake_walletOneName_View);
        walletOneLabel.setText("老会员钱包");
        walletOneBalance = (TextView) findViewById(R.id.fuxiao_intake_walletOneBalance_Txt);
        // Each balance shows 0 until updateBalances writes a value from the wallet response.
        walletOneBalance.setText("0");
        walletPayButton = (Button) findViewById(R.id.fuxiao_intake_walletPay_btn);
        walletPayButton.setVisibility(View.GONE);


        walletTwoLabel = (TextView) findViewById(R.id.fuxiao_intake_walletTwoName_View);
        walletTwoLabel.setText("会员钱包");
        walletTwoBalance = (TextView) findViewById(R.id.fuxiao_intake_walletTwoBalance_txt);
        walletTwoBalance.setText("0");

        walletThreeLabel = (TextView) findViewById(R.id.fuxiao_intake_walletThreeName_View);
        walletThreeLabel.setText("会员周转款");
        walletThreeBalance = (TextView) findViewById(R.id.fuxiao_intake_walletThreeBalance_txt);
        walletThreeBalance.setText("0");


        normalFormPanel = (LinearLayout) findViewById(R.id.customer_fuxiao_extra_panel_saleFormOne_LinearLayout);
        normalFormLabel = (TextView) findViewById(R.id.customer_fuxiao_extra_panel_saleFormOne_View);
        normalFormLabel.setText("正常报单款");
        normalAmountEdit = (EditText) findViewById(R.id.customer_fuxiao_extra_panel_saleFormOne_Edit);
        normalAmountEdit.addTextChangedListener(normalAmountWatcher);

        normalPointsText = (TextView) findViewById(R.id.customer_fuxiao_extra_panel_saleFormOne_JiFenAmount);

        transferFormPanel = (LinearLayout) findViewById(R.id.customer_fuxiao_extra_panel_saleFormTwo_LinearLayout);
        transferFormLabel = (TextView) findViewById(R.id.customer_fuxiao_extra_panel_saleFormTwo_View);
        transferFormLabel.setText("会员周转款");
        transferAmountEdit = (EditText) findViewById(R.id.customer_fuxiao_extra_panel_saleFormTwo_Edit);
        transferAmountEdit.addTextChangedListener(transferAmountWatcher);

        transferPointsText = (TextView) findViewById(R.id.customer_fuxiao_extra_panel_saleFormTwo_JiFenAmount);

        pwdPanel = (LinearLayout) findViewById(R.id.customer_fuxiao_extra_panel_pwd2_LinearLayout);
        pwdLabel = (TextView) findViewById(R.id.customer_fuxiao_extra_panel_pwd2_View);
        pwdLabel.setText("支付密码");

        pwdEdit = (EditText) findViewById(R.id.customer_fuxiao_extra_panel_pwd2_Edit);

        receiverNameEdit = (EditText) findViewById(R.id.shiping_address_panel_txtReceiveMan);
        receiverMobileEdit = (EditText) findViewById(R.id.shiping_address_panel_txtReceiveMobile);
        receiverPhoneEdit = (EditText) findViewById(R.id.shiping_address_panel_txtReceivePhone);
        locationSelect = (LocationSelectComponent) findViewById(R.id.shiping_address_panel_Location);
        addressEdit = (EditText) findViewById(R.id.shiping_address_panel_Address);
        zipCodeEdit = (EditText) findViewById(R.id.shiping_address_panel_txtZipCode);
        distributionSpinner = (Spinner) findViewById(R.id.shiping_address_panel_distributionType);
        memoEdit = (EditText) findViewById(R.id.shiping_address_panel_Memo);

        confirmButton = (Button) findViewById(R.id.fuxiao_intake_btnConfirm);
        onlineOrderButton = (Button) findViewById(R.id.fuxiao_intake_btnOnlineOrder);
    }

    /**
     * A response ending in } is parsed as JSON, and each entry of its Result array is routed by
     * AccountType: 11 to the first wallet, 10 to the second, 13 to the third, with any other type
     * ignored. Any other text is taken as a server message and shown as is; a parse failure shows
     * a network-error toast, and balances already written earlier in the loop stay.
     */
    final void updateBalances(String response) {
        JSONArray jarr;
        int i;
        JSONObject jobj;
        if (response.endsWith("}")) {
            try {
                jarr = new JSONObject(response).getJSONArray("Result");
                for (i = 0; i < jarr.length(); i++) {
                    jobj = jarr.getJSONObject(i);
                    if (jobj.getInt("AccountType") == 11) {
                        walletOneBalance.setText(FormatUtils.formatTwoDecimals(jobj.getDouble("Balance")));
                    } else if (jobj.getInt("AccountType") == 10) {
                        walletTwoBalance.setText(FormatUtils.formatTwoDecimals(jobj.getDouble("Balance")));
                    } else if (jobj.getInt("AccountType") == 13) {
                        walletThreeBalance.setText(FormatUtils.formatTwoDecimals(jobj.getDouble("Balance")));
                    }
                }
            } catch (JSONException e) {
                Toast.makeText(FuxiaoIntakeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(FuxiaoIntakeActivity.this, response, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the loading task with six step names, then clears the password and amount fields and
     * zeroes the points and total displays; amountText and totalCreditText must already be bound,
     * which initViews ensures by looking them up before calling this.
     */
    final void resetForm() {
        new SubmitFormTask(this).
                execute("getEntityData", "getProductsData", "getDistributionType", "getCncShopPoint", "getRepeatSaleFormParam",
                        "getDefaultContact");
        pwdEdit.setText("");
        normalAmountEdit.setText("");
        normalPointsText.setText("0");
        transferAmountEdit.setText("");
        transferPointsText.setText("0");
        amountText.setText("0");
        totalCreditText.setText("0");
    }

    /**
     * Returns "ok" or the first message to show: an amount is required unless at least one field
     * is above zero, then a non-empty payment password. For example turnover 0 with cash 50 passes
     * the amount check because cash is positive.
     */
    final String validateInput() {
        double dc;
        dc = Double.parseDouble(transferAmountEdit.getText().toString());
        if (dc <= 0 && Double.parseDouble(normalAmountEdit.getText().toString()) <= 0) {
            return "请填写金额！";
        }
        if (pwdEdit.getText().toString().length() <= 0) {
            return "请输入支付密码!";
        }
        return "ok";
    }

    /**
     * Nests both amounts, parsed as doubles, under a SaleForm object holding the NormalMoney and
     * TurnOverMoney keys, and returns the outer object's text.
     */
    final String buildSaleFormJson() {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            JSONObject saleFormJson = new JSONObject();
            saleFormJson.put("NormalMoney", Double.parseDouble(normalAmountEdit.getText().toString()));
            saleFormJson.put("TurnOverMoney", Double.parseDouble(transferAmountEdit.getText().toString()));
            json.put("SaleForm", saleFormJson);
            result = json.toString();
        } catch (Exception e) {
            // invalid amounts leave the result null
        }
        return result;
    }

    /**
     * Derives PV from the cash field and money from the turnover field, sums the cart, and writes
     * every display. The money total adds cash, the turnover-derived value and cart money, while
     * the PV total adds cash-derived PV, the typed turnover and cart PV, so the turnover field is
     * counted as PV; an empty field contributes 0.
     */
    final void recalculateAmounts() {
        double dc_normalMoney = 0;
        double dc_normalPoints = 0;
        double dc_transferMoney = 0;
        double dc_transferPoints = 0;
        double cartMoney = 0;
        double cartPoints = 0;
        SaleProduct cartItem;
        int i;
        if (normalAmountEdit.getText().toString().length() > 0) {
            dc_normalMoney = Double.parseDouble(normalAmountEdit.getText().toString());
            // Whole blocks of repeatMoney earn repeatPv each and the remainder earns pointRate per
            // unit; the *1000, *100 and /100000 scaling cancels to that. With repeatMoney 100,
            // repeatPv 80, pointRate 0.5 and cash 250: 2 blocks give 160, the remainder 50 gives
            // 25, total 185.
            dc_normalPoints = ((int) (dc_normalMoney / repeatMoney) * repeatPv)
                    + (((dc_normalMoney * 1000) - (repeatMoney * ((int) (dc_normalMoney / repeatMoney)) * 1000))
                    * (pointRate * 100)) / 100000;
            normalPointsText.setText(FormatUtils.formatMoney(dc_normalPoints));
        } else {
            normalPointsText.setText("0");
        }
        if (transferAmountEdit.getText().toString().length() > 0) {
            dc_transferMoney = Double.parseDouble(transferAmountEdit.getText().toString());
            // The reverse mapping: whole blocks of repeatPv are worth repeatMoney each and the
            // leftover is divided by pointRate. With repeatPv 80, repeatMoney 100, pointRate 0.5
            // and turnover 200: 2 blocks give 200, the leftover 40 gives 80, total 280.
            dc_transferPoints = pointRate > 0 ? ((int) (dc_transferMoney / repeatPv) * repeatMoney)
                    + (((dc_transferMoney * 1000) - (repeatPv * ((int) (dc_transferMoney / repeatPv)) * 1000))
                    / (pointRate * 1000)) : 0;
            transferPointsText.setText(FormatUtils.formatMoney(dc_transferPoints));
        } else {
            transferPointsText.setText("0");
        }
        // Each cart product adds quantity times price to the money sum and quantity times PV to
        // the PV sum.
        for (i = 0; i < cartItems.size(); i++) {
            cartItem = (SaleProduct) cartItems.get(i);
            cartMoney = cartMoney + (cartItem.getQuantity() * cartItem.getPrice());
            cartPoints = cartPoints + (cartItem.getQuantity() * cartItem.getPv());
        }
        // Cached for buildSaleFormData, which reads these instead of recomputing the cart.
        cartMoneyTotal=cartMoney;
        cartPvTotal=cartPoints;
        amountText.setText(FormatUtils.formatMoney(dc_normalMoney + dc_transferPoints + cartMoney));
        totalCreditText.setText(FormatUtils.formatMoney(dc_normalPoints + dc_transferMoney + cartPoints));
    }

    /**
     * Posts a getwalletall request for the logged-in customer and returns the raw response text
     * unchanged.
     */
    final String requestWallets() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("servicename", "WalletService");
        params.put("action", "getwalletall");
        params.put("entityID", ZkbrApplication.getCustomerId());
        params.put("entityType", "customer");
        return new ServerRequest().postMap(params, "");
    }

    //获取门店积分比
    final String requestCncShopPoint() {
        // Sends only the service and action names, with no customer or shop parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("servicename", "OrderService");
        params.put("action", "getcncshoppoint");
        return new ServerRequest().postMap(params, "");
    }

    //获取门店复消参数
    final String requestRepeatSaleFormParam() {
        // Like requestCncShopPoint, this sends only the service and action names and returns the
        // raw response.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("servicename", "OrderService");
        params.put("action", "getshoprepeatsaleformparam");
        return new ServerRequest().postMap(params, "");
    }

    /**
     * Submits both amount fields as their raw text along with the customer, shop and org ids; the
     * password is lowercased before going through FileSeedStore.md5, so letter case typed by the
     * user does not change what is sent.
     */
    final String submitSaleForm() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("servicename", "SaleFormService");
        params.put("action", "addrepeatsaleform");
        params.put("entityid", ZkbrApplication.getCustomerId());
        params.put("customerNO", ZkbrApplication.getCustomerNo());
        params.put("shopID", ZkbrApplication.getShopId());
        params.put("orgID", ZkbrApplication.getOrgId());
        params.put("pwd2", FileSeedStore.md5(pwdEdit.getText().toString().toLowerCase()));
        params.put("txtCash", normalAmountEdit.getText().toString());
        params.put("txtTurnOver", transferAmountEdit.getText().toString());
        return new ServerRequest().postMap(params, "");
    }

    /**
     * Matches submitSaleForm except for the repeatsaleformonline action, so any parameter change
     * has to be made in both methods.
     */
    final String submitOnlineSaleForm() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("servicename", "SaleFormService");
        params.put("action", "repeatsaleformonline");
        params.put("entityid", ZkbrApplication.getCustomerId());
        params.put("customerNO", ZkbrApplication.getCustomerNo());
        params.put("shopID", ZkbrApplication.getShopId());
        params.put("orgID", ZkbrApplication.getOrgId());
        params.put("pwd2", FileSeedStore.md5(pwdEdit.getText().toString().toLowerCase()));
        params.put("txtCash", normalAmountEdit.getText().toString());
        params.put("txtTurnOver", transferAmountEdit.getText().toString());
        return new ServerRequest().postMap(params, "");
    }

    /**
     * Reads the totals back from the display texts rather than recomputing, so it reflects the
     * last recalculateAmounts run; as there, the typed turnover is stored as turnover PV and its
     * derived value as turnover money.
     */
    final SaleForm buildSaleFormData() {
        SaleForm saleFormData = new SaleForm();
        saleFormData.setNormalMoney(Double.parseDouble(normalAmountEdit.getText().toString()));
        saleFormData.setTurnoverPv(Double.parseDouble(transferAmountEdit.getText().toString()));
        saleFormData.setProductMoney(cartMoneyTotal);
        saleFormData.setProductPv(cartPvTotal);
        saleFormData.setNormalPv(Double.parseDouble(normalPointsText.getText().toString()));
        saleFormData.setTurnoverMoney(Double.parseDouble(transferPointsText.getText().toString()));
        saleFormData.setTotalMoney(Double.parseDouble(amountText.getText().toString()));
        saleFormData.setTotalPv(Double.parseDouble(totalCreditText.getText().toString()));//总积分
        return saleFormData;

    }

    /**
     * Single point where product quantity changes reach the recomputation.
     */
    private void refreshAmounts() {
        recalculateAmounts();
    }

    @Override
    protected void initViews() {

        // The layout must be inflated before any findViewById call below or in initFormFields.
        setContentView(R.layout.fuxiao_customer_intake_layout);
        loadingDialog = new LoadingDialog(this);
        goodsList = (ListView) findViewById(R.id.list_goods);
        arrowImage = (ImageView) findViewById(R.id.imgArrow);

        goodsInfoBar = (ViewGroup) findViewById(R.id.goods_info_bar);

        addContactView = findViewById(R.id.layout_shipping_addcontact);
        addContactView.setBackgroundColor(Color.WHITE);
        amountText = (TextView) findViewById(R.id.tvAmount);
        totalCreditText = (TextView) findViewById(R.id.tvTotalCredit);

        // amountText and totalCreditText are bound above, before the resetForm call at the end
        // writes to them.
        initFormFields();

        goodsInfoBar.setOnClickListener(new ToggleArrowClickListener(this));

        // The adapter reports quantity edits back to onValueChanged through this listener.
        productAdapter = new SaleFormProductAdapter(this);
        productAdapter.setValueChangeListener(this);

        spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, adapterItems);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        confirmButton.setOnClickListener(confirmClickListener);
        onlineOrderButton.setOnClickListener(onlineOrderClickListener);
        resetForm();
    }

    @Override
    public void onValueChanged(int position, Object bean) {
        ((SaleProduct) bean).setQuantity(position);
        refreshAmounts();

    }

    /**
     * Reads repeat_PV, then repeat_Money; on a parse failure whichever value was not read keeps
     * its earlier value, 0 at first, and a network-error toast is shown.
     */
    public void parseRepeatParams(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            repeatPv = jobj.getDouble("repeat_PV");
            repeatMoney = jobj.getDouble("repeat_Money");
        } catch (JSONException e) {
            Toast.makeText(FuxiaoIntakeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        // When opened from the home page the form is reset first, which starts one loading task;
        // another task is started below in every case.
        if (FrameActivityGroup.getInstance().getStringExtra("isFromHomePage").equals("1")) {
            resetForm();
        }
        super.onResume();
        // The cart and spinner lists are emptied here so they start empty for the loading task
        // started next.
        cartItems.clear();
        adapterItems.clear();
        new SubmitFormTask(this).
                execute("getEntityData", "getProductsData", "getDistributionType", "getCncShopPoint", "getRepeatSaleFormParam",
                        "getDefaultContact");
    }
}
