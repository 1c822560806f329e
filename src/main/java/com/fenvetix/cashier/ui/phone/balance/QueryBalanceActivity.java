/*
 * Runs a bank card balance query. startSwiper clears the card and balance and starts the swiper.
 * When the swiper waits for a PIN, the masked card number is shown. When the magnetic-stripe flow
 * ends or IC data is ready to upload, querybalance sends the request on a new thread and writes
 * the outcome into balanceInfo. handTransResult then moves to the UI thread, reports the outcome
 * to the swiper for IC cards, and sends it to the success or failure handler, both of which redraw
 * the result rows. balanceInfo comes from the "trans_info" intent extra in onCreate, so every
 * later callback needs that extra to be present.
 */
package com.fenvetix.cashier.ui.phone.balance;

import android.content.Intent;
import android.os.Bundle;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.connection.DeviceEvent;
import com.fenvetix.cashier.network.TransactionService;
import com.fenvetix.cashier.keys.swiper.CardType;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;
import com.fenvetix.cashier.keys.swiper.SwiperManager;
import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.ui.phone.CommonPaymentActivity;

import org.json.JSONObject;

public class QueryBalanceActivity extends CommonPaymentActivity {

    QueryBalanaceInfo balanceInfo;

    private void initView() {

    }

    private void querybalance(final SwiperInfo swipeInfo) {

        // The network call runs off the UI thread, and the result is passed back through
        // handTransResult.
        new Thread(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
                String maskedPan = swipeInfo.getMaskedPan();
                try {
                    showProgressDialog(null);
                    // Sends the encrypted tracks, random value, PIN, IC data and card sequence
                    // number from the swipe, together with the fixed argument "02101", to the
                    // balance query endpoint.
                    KeyValueBean ret = TransactionService.getInstance().queryTransaction(AppConfig.endpoints.balanceQuery, swipeInfo.getEncTracks(), swipeInfo.getRnd(),
                            swipeInfo.getPin(), "02101", swipeInfo.getPosEmc(), swipeInfo.getIcc55(), swipeInfo.getCardSn(), swipeInfo.getTrack2(), swipeInfo.getMaskedPan(), swipeInfo.getTrack1());

                    Intent intent = getIntent();
                    String responseCode = ret.key;

                    // "0000" is success: resultCode 1, and unpackTransResult fills the balance
                    // from the response's "amount".
                    if ("0000".equals(ret.key)) {
                        if(ret.rawValue instanceof JSONObject){
                            String cardaAccount = ((JSONObject)ret.rawValue).getString("pan");
                            String balance =AccountUtil.parseAmount(((JSONObject)ret.rawValue).getString("amount"));
                            String time =AccountUtil.formatTime(((JSONObject)ret.rawValue).getString("sytm").substring(0,5));
                        }
                        balanceInfo.resultCode = 1;
                        balanceInfo.unpackTransResult((JSONObject) ret.rawValue);
                        balanceInfo.errMsg = "";
                    } else if("1030".equals(responseCode)) {
                        balanceInfo.resultCode=0;
                        balanceInfo.errMsg = "交易超时";
                    } else {
                        balanceInfo.resultCode = -1;
                        balanceInfo.errMsg = ret.value;
                    }
                } catch (Exception e) {
                    balanceInfo.resultCode = 0;
                    balanceInfo.errMsg = "交易超时";
                } finally {
                    hideProgressDialog();
                    handTransResult();
                }
            }
        }).start();
    }

    @Override
    protected void cancelClick() {
        usrCancel();
    }

    @Override
    protected void handTransResult() {
        // Called from the query thread, so the views and swiper are touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // IC card: pass the transaction outcome back to the swiper
                if(SwiperManager.peekInstance().getSwipeResult().getCardType() == CardType.ICCard){
                    // An IC card transaction is completed as approved only when resultCode is 1.
                    swiperManagerHandler.completeIcTransaction(transInfo.resultCode == 1? true:false);
                }

                // Both 0 (timeout) and -1 (rejected) go to the failure path.
                if (transInfo.resultCode == 1) {
                    onPaymentSucceed(transInfo);
                } else {
                    onPaymentFailed(transInfo);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        balanceInfo = (QueryBalanaceInfo) getIntent().getSerializableExtra("trans_info");
        initView();

        isEntranceActivity = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMscProcessEnd(SwiperInfo swipInfo){
        super.onMscProcessEnd(swipInfo);
        // The magnetic-stripe path and the IC path (onRequestUploadIC55) both end in the same
        // query.
        querybalance(swipInfo);
    }

    @Override
    public void onPaymentFailed(PaymentInfo info){
        super.onPaymentFailed(info);
        confirmInfo.removeAllViews();
        // On failure no response was unpacked, so the balance is still null from startSwiper and
        // the balance row shows the failure note.
        confirmInfo.addList(this,balanceInfo.getResultInfo(),true,getResources().getColor(getColor("fenvetix_white")));
    }

    @Override
    public void onPaymentSucceed(PaymentInfo info){
        hideProgressDialog();
        confirmInfo.removeAllViews();
        confirmInfo.addList(this,balanceInfo.getResultInfo(),true,getResources().getColor(getColor("fenvetix_white")));
        showErrorView();
    }

    @Override
    public void onPaymentTimeout(PaymentInfo info){
        showErrorView();
    }

    @Override
    public void onProcessEvent(DeviceEvent event, SwiperInfo swipeInfo){
        super.onProcessEvent(event,swipeInfo);
        switch (event){
            case WAITING_FOR_PIN_INPUT:
                // The masked card number is known by the PIN stage, so the confirm rows are
                // rebuilt to show it next to the waiting note.
                balanceInfo.setCardAccount(swipeInfo.getMaskedPan());
                confirmInfo.removeAllViews();
                confirmInfo.addList(this,balanceInfo.getConfirmInfo(),true,getResources().getColor(getColor("fenvetix_white")));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestUploadIC55(SwiperInfo swipeInfo) {
        super.onRequestUploadIC55(swipeInfo);
        querybalance(swipeInfo);
    }

    @Override
    protected void startSwiper() {
        // Clearing both fields stops a new query from showing the previous card or balance.
        balanceInfo.setBalance(null);
        balanceInfo.setCardAccount("");
        updateConfirmInfo();
        swiperManagerHandler.startBalanceQuery();
    }

}
