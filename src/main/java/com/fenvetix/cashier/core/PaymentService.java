package com.fenvetix.cashier.core;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.network.api.BaseApi;
import com.fenvetix.cashier.util.AccountUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The businesses paid by a read card, on BaseApi's transport: the server prices the business, takes the price off
 * the card and answers the card (pan) and the price.
 */
public class PaymentService extends BaseApi {
    private static PaymentService instance;

    public static synchronized PaymentService getInstance() {
        if (instance == null) {
            instance = new PaymentService();
        }
        return instance;
    }

    /**
     * A top-up of the mobile number mobileNo (given twice, as typed and confirmed) with the operator's product
     * companyCode, paid by the read card.
     */
    public KeyValueBean mobileRecharge(String sessionId, String mobileNo, String confirmMobileNo, String companyCode, SwiperInfo info) {
        List<NameValuePair> params = getCommonParams(false);
        params.add(new BasicNameValuePair("userToken", sessionId));
        params.add(new BasicNameValuePair("mobileNo", mobileNo));
        params.add(new BasicNameValuePair("confirmMobileNo", confirmMobileNo));
        params.add(new BasicNameValuePair("code", companyCode));
        params.add(new BasicNameValuePair("otrack", info.getEncTracks()));
        params.add(new BasicNameValuePair("pinkey", info.getPin()));
        params.add(new BasicNameValuePair("rnd", info.getRnd()));
        params.add(new BasicNameValuePair("chntype", "02101"));
        params.add(new BasicNameValuePair("posemc", info.getPosEmc()));
        params.add(new BasicNameValuePair("icc55", info.getIcc55()));
        params.add(new BasicNameValuePair("cardsn", info.getCardSn()));
        params.add(new BasicNameValuePair("track2", info.getTrack2()));
        params.add(new BasicNameValuePair("pan", info.getMaskedPan()));
        params.add(new BasicNameValuePair("track1", info.getTrack1()));
        params.add(new BasicNameValuePair("tdtm", AccountUtil.getTransTime()));
        return doPost(AppConfig.serverUrl + "mobileRecharge.json", params);
    }
}
