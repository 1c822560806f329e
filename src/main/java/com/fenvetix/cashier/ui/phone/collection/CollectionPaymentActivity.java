/*
 * Runs a card collection payment. startSwiper starts the swiper with the order amount.
 * startPayment sends the order details and swipe data on a named background thread, sets
 * transInfo's result from the response code, and unpacks the response. handTransResult runs after
 * every attempt, including when the commit throws, so the screen always receives an outcome.
 */
package com.fenvetix.cashier.ui.phone.collection;

import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.network.api.CashierApi;
import com.fenvetix.cashier.ui.phone.CommonPaymentActivity;

import org.json.JSONObject;

public class CollectionPaymentActivity extends CommonPaymentActivity{

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void startPayment(final SwiperInfo swiperInfo) {
        runOnBackThread("PaymentForCallPayment",new Runnable() {
            @Override
            public void run() {
                try {
                    KeyValueBean ret;
                    showProgressDialog("请求交易");
                    // Besides the fixed "0" and empty-string arguments, the order id, channel
                    // code, amount, merchant number, device id and payment order id are taken from
                    // transInfo.
                    ret = CashierApi.getInstance().commitTransaction("0", "","","",
                            transInfo.getOrderId() , transInfo.getChannelCode(),transInfo.getAmount(),
                            "", transInfo.getMerNo(), AccountUtil.getDeviceId(me),transInfo.getFenvetixOrderId(),
                            swiperInfo);
                    // Only "0000" counts as success. Any other code gives -1 with the server's
                    // message.
                    if("0000".equals(ret.key)){
                        transInfo.resultCode = 1;
                    }else{
                        transInfo.resultCode = -1;
                        transInfo.errMsg = ret.value;
                    }
                    // Unpacked on both success and failure. On failure a non-JSON body throws and is
                    // handled in the catch block; on success it is logged and the result is kept.
                    try {
                        transInfo.unpackTransResult((JSONObject)ret.rawValue);
                    } catch (Exception unpackError) {
                        if (transInfo.resultCode != 1) {
                            // Rethrowing lets the outer catch replace errMsg. For example, a
                            // failed commit with a non-JSON body ends with errMsg
                            // "ClassCastException".
                            throw unpackError;
                        }
                        AccountUtil.logError(unpackError);
                    }
                } catch (Exception e) {
                    AccountUtil.logError(e);
                    // Any exception from the commit is shown as its class simple name, and
                    // resultCode becomes -1.
                    transInfo.errMsg = e.getClass().getSimpleName();
                    transInfo.resultCode = -1;
                } finally {
                    handTransResult();
                }
            }
        });
    }

    @Override
    protected void startSwiper() {
        swiperManagerHandler.startSwipe(transInfo.getAmount());
    }
}
