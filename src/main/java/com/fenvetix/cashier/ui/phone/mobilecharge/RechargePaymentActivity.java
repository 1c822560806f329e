/*
 * Charges a mobile top-up to a swiped card and reports the outcome. onCreate loads the order from
 * the trans_info extra. Either swipe callback, after its superclass handling, passes the card data
 * to mobileRecharge. That method runs on a ThreadRegistry thread, calls PaymentService, stores a
 * result code and message on the order, then calls handTransResult.
 */
package com.fenvetix.cashier.ui.phone.mobilecharge;

import android.os.Bundle;
import android.util.Log;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.core.PaymentService;
import com.fenvetix.cashier.core.ThreadRegistry;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.ui.phone.CommonPaymentActivity;

import org.json.JSONObject;

/**
 * 进行充值的，在这个界面上进行刷卡。
 */
public class RechargePaymentActivity extends CommonPaymentActivity{


    /**
     * Order details from the launching Intent. They must be loaded before any swipe callback,
     * because mobileRecharge reads and updates them.
     */
    MobileRechargeInfo mobileRechargeInfo;

    @Override
    protected void startSwiper() {
        super.startSwiper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobileRechargeInfo = (MobileRechargeInfo)getIntent().getSerializableExtra("trans_info");
    }


    private void mobileRecharge(final SwiperInfo swipeInfo){
        ThreadRegistry.start("mobileRecharge", new Runnable() {
            @Override
            public void run() {
                showProgressDialog(null);
                swipeInfo.getMaskedPan();
                getIntent();
                String mobile = mobileRechargeInfo.mobile;
                mobileRechargeInfo.getAmount();
                String companyCode = mobileRechargeInfo.code;
                // The masked card number is stored on the order before the request, so it is
                // recorded however the call ends.
                mobileRechargeInfo.setPaymentCardNo(swipeInfo.getMaskedPan());
                // Result code ends as 1 for a "0000" key, as -1 when the server returns another
                // key (its value becomes the message), and as 0 when the call throws, with a
                // network-error message.
                int resultCode = 0;
                String errorMessage = "未知错误";
                try {
                    KeyValueBean result = PaymentService.getInstance().mobileRecharge(AppConfig.endpoints.userToken, mobile, mobile, companyCode, swipeInfo);
                    if ("0000".equals(result.key)) {
                        Object orgResult = result.rawValue;
                        JSONObject jsonObject = null;
                        // Transaction details are unpacked only when rawValue is a JSONObject. A
                        // missing "pan" or "price" is logged; the top-up stays a success.
                        try {
                            if (orgResult instanceof JSONObject) {
                                jsonObject = (JSONObject)orgResult;
                                String pan = ((JSONObject) orgResult).getString("pan");
                                String price = ((JSONObject) orgResult).getString("price");
                                AccountUtil.formatAmount(price);
                                mobileRechargeInfo.unpackTransResult(jsonObject);
                            }
                        } catch (Exception unpackError) {
                            Log.d("", "", unpackError);
                        }
                        resultCode = 1;
                        mobileRechargeInfo.setResultCode(1);
                    }else{
                        resultCode = -1;
                        errorMessage = result.value;
                    }
                } catch (Exception e) {
                    resultCode = 0;
                    Log.d("", "", e);
                    errorMessage = "网络连接异常";
                }finally {
                    // The outcome is recorded and handTransResult is called on every path,
                    // including a thrown call. On success the message keeps its unknown-error
                    // default, so only the result code marks success.
                    mobileRechargeInfo.setErrMsg(errorMessage);
                    mobileRechargeInfo.setResultCode(resultCode);
                    handTransResult();
                }
            }
        });
    }

    @Override
    public void onMscProcessEnd(SwiperInfo swipeInfo) {
        super.onMscProcessEnd(swipeInfo);
        mobileRecharge(swipeInfo);
    }

    @Override
    public void onRequestUploadIC55(SwiperInfo swipeInfo) {
        super.onRequestUploadIC55(swipeInfo);
        // The IC-data callback starts the same top-up request as the swipe-end callback.
        mobileRecharge(swipeInfo);
    }
}
