/*
 * Sends one card read to a query endpoint named by the caller. queryTransaction packs the reader's
 * output into form fields, posts them to serverUrl plus the given path, and returns BaseApi's
 * unpacked envelope. It sends the same field set as PaymentService.mobileRecharge, but the channel
 * type is the caller's instead of fixed.
 */
package com.fenvetix.cashier.network;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.network.api.BaseApi;
import com.fenvetix.cashier.util.AccountUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The card queries on BaseApi's transport: a read card is sent, under the session's token, to the query's call (a
 * path on the cashier server, e.g. AppConfig.endpoints.balanceQuery), which answers for that card.
 */
public class TransactionService extends BaseApi {
    private static TransactionService instance;

    public static synchronized TransactionService getInstance() {
        if (instance == null) {
            instance = new TransactionService();
        }
        return instance;
    }

    public KeyValueBean queryTransaction(String url, String encTracks, String rnd, String pin, String chnType,
            String posEmc, String icc55, String cardSn, String track2, String maskedPan, String track1) {
        // false leaves out verifyType. The token comes from AppConfig.user, not from the endpoints
        // session that BaseService uses.
        List<NameValuePair> params = getCommonParams(false);
        params.add(new BasicNameValuePair("userToken", AppConfig.user.userToken));
        // Parameter names differ from the field names: encTracks goes as otrack, pin as pinkey and
        // maskedPan as pan.
        params.add(new BasicNameValuePair("otrack", encTracks));
        params.add(new BasicNameValuePair("rnd", rnd));
        params.add(new BasicNameValuePair("pinkey", pin));
        params.add(new BasicNameValuePair("chntype", chnType));
        params.add(new BasicNameValuePair("posemc", posEmc));
        params.add(new BasicNameValuePair("icc55", icc55));
        params.add(new BasicNameValuePair("cardsn", cardSn));
        params.add(new BasicNameValuePair("track2", track2));
        params.add(new BasicNameValuePair("pan", maskedPan));
        params.add(new BasicNameValuePair("track1", track1));
        // The transaction time is stamped here at send time, not taken from the card read.
        params.add(new BasicNameValuePair("tdtm", AccountUtil.getTransTime()));
        return doPost(AppConfig.serverUrl + url, params);
    }
}
