/*
 * Builds the merchant's business requests on top of BaseApi. Each request method names a server
 * path and its fields as alternating name-value strings. fields() prefixes them with the mobile
 * number, verifyType=1 and the session token from AppConfig.endpoints, and post or get sends them
 * to serverUrl plus the path. The merchant-account calls instead go to baseUrl with the merchant
 * id in the path, and they check for a session first. Every method returns BaseApi's unpacked
 * envelope and passes its transport exceptions on.
 */
package com.fenvetix.cashier.network.api;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.core.FileUpload;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.model.RegisterInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The merchant's business calls on BaseApi's transport and envelope: trades, refunds, withdrawals, records, lists and
 * the merchant's registration. Each request carries the session of the validated order (mobile, userToken).
 */
public class BaseService extends BaseApi {

    /** The merchant-account calls need the session of a validated order. */
    protected void checkSession() {
        // Only requestMerchantInfo, postMerchantInfo and requestPhotoUpload call this. It throws
        // before any network work; the other requests go out with whatever token is set, even an
        // empty one.
        if (AppConfig.endpoints.userToken.length() == 0) {
            throw new IllegalStateException("no cashier session");
        }
    }

    /**
     * These three pass the caller's full URL and parameters straight to BaseApi, adding no session
     * fields.
     */
    protected KeyValueBean sendGet(String url, List<NameValuePair> params) {
        return doGet(url, params);
    }

    protected KeyValueBean sendPost(String url, List<NameValuePair> params) {
        return doPost(url, params);
    }

    protected KeyValueBean uploadFile(String url, FileUpload files, List<NameValuePair> params) {
        return doUpload(url, files, params);
    }

    /** The common parameters, the user's token and the named fields (name, value, name, value...). */
    private List<NameValuePair> fields(String... pairs) {
        // true adds verifyType=1, which KeyService and TransactionService leave out.
        List<NameValuePair> params = getCommonParams(true);
        params.add(new BasicNameValuePair("userToken", AppConfig.endpoints.userToken));
        // pairs must have an even length; an odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException. Example: fields("orderId", "42") gives mobile,
        // verifyType=1, userToken, orderId=42 in that order.
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return params;
    }

    /**
     * call is a path relative to serverUrl, for example business/trade.json.
     */
    private KeyValueBean post(String call, String... pairs) {
        return doPost(AppConfig.serverUrl + call, fields(pairs));
    }

    private KeyValueBean get(String call, String... pairs) {
        return doGet(AppConfig.serverUrl + call, fields(pairs));
    }

    protected KeyValueBean requestTrade(String businessNo, String icc55, String tcValue, String pan, String amount,
            String traceNo) {
        return post("business/trade.json", "businessNo", businessNo, "icc55", icc55, "tcvalue", tcValue, "pan", pan,
                "amount", amount, "traceNo", traceNo);
    }

    protected KeyValueBean requestTradeWithExtras(String businessNo, String icc55, String tcValue, String pan,
            String amount, String traceNo, String transAmount, String posOgName, String handingCharge) {
        // The same trade path as requestTrade, with three extra fields; handingCharge goes out
        // under the name handlingCharge.
        return post("business/trade.json", "businessNo", businessNo, "icc55", icc55, "tcvalue", tcValue, "pan", pan,
                "amount", amount, "traceNo", traceNo, "transAmount", transAmount, "posOgName", posOgName,
                "handlingCharge", handingCharge);
    }

    protected KeyValueBean requestCollection(String businessNo, String sysSeq, String cardType, String otrack,
            String pin, String rnd, String posEmc, String amount, String tips, String batchNo, String posOgName,
            String merchantCode, String merchantName, String payMobile, String pan, String track1) {
        // Field names differ from some parameters: cardType goes as cardtype, pin as pinkey,
        // payMobile as paymentMobile.
        return post("business/collection.json", "businessNo", businessNo, "sysSeq", sysSeq, "cardtype", cardType,
                "otrack", otrack, "pinkey", pin, "rnd", rnd, "posemc", posEmc, "amount", amount, "tips", tips,
                "batchNo", batchNo, "posOgName", posOgName, "merchantCode", merchantCode, "merchantName", merchantName,
                "paymentMobile", payMobile, "pan", pan, "track1", track1);
    }

    protected KeyValueBean requestWithdraw(String merchantCode, String accountNo, String icc55, String tcValue,
            String pan, String amount, String batchNo, String posOgName, String voucherCode) {
        return post("business/withdraw.json", "merchantCode", merchantCode, "accountNo", accountNo, "icc55", icc55,
                "tcvalue", tcValue, "pan", pan, "amount", amount, "batchNo", batchNo, "posOgName", posOgName,
                "voucherCode", voucherCode);
    }

    protected KeyValueBean requestRefund(String sysSeq, String orderTime, String icc55, String tcValue, String pan,
            String posFlow, String batchNo, String traceNo, String amount) {
        // requestRecordRefund posts to this same path with a different field set.
        return post("business/refund.json", "sysSeq", sysSeq, "orderTime", orderTime, "icc55", icc55, "tcvalue",
                tcValue, "pan", pan, "posFlow", posFlow, "batchNo", batchNo, "traceNo", traceNo, "amount", amount);
    }

    protected KeyValueBean requestRecordRefund(String businessNo, String sid, String paymentAccount, String amount,
            String otrack, String pin, String rnd, String series, String sysSeq, String tips, String payMobile,
            String posEmc, String icc55, String cardSn, String track2, String chnType, String track1) {
        return post("business/refund.json", "businessNo", businessNo, "sid", sid, "paymentAccount", paymentAccount,
                "amount", amount, "otrack", otrack, "pinkey", pin, "rnd", rnd, "series", series, "sysSeq", sysSeq,
                "tips", tips, "paymentMobile", payMobile, "posemc", posEmc, "icc55", icc55, "cardsn", cardSn,
                "track2", track2, "chntype", chnType, "track1", track1);
    }

    /** One page of the merchant's records; each LabelValue is one more condition (label = value). */
    @SuppressWarnings("rawtypes")
    protected KeyValueBean requestRecords(String merchantCode, String pageNo, String pageSize, String startTime,
            String endTime, String voucherCode, String needCancelPasswd, String payMobile, String busid,
            List conditions) {
        List<NameValuePair> params = fields("merchantCode", merchantCode, "pageNo", pageNo, "pageSize", pageSize,
                "startTime", startTime, "endTime", endTime, "voucherCode", voucherCode, "needCancelPasswd",
                needCancelPasswd, "paymentMobile", payMobile, "busid", busid);
        // A null conditions list adds nothing; the null check sits in the loop test, so it guards
        // every pass.
        for (int i = 0; conditions != null && i < conditions.size(); i++) {
            // Each element must be a LabelValue, or the cast throws ClassCastException. A label
            // equal to a fixed field name adds a second pair instead of replacing it.
            LabelValue condition = (LabelValue) conditions.get(i);
            params.add(new BasicNameValuePair(condition.getLabel(), condition.getValue()));
        }
        return doPost(AppConfig.serverUrl + "business/records.json", params);
    }

    protected KeyValueBean requestTradeResult(String orderId) {
        return get("business/tradeResult.json", "orderId", orderId);
    }

    protected KeyValueBean requestDictionary(String code) {
        return get("business/dictionary.json", "code", code);
    }

    protected KeyValueBean requestCardInfo(String cardNo) {
        return get("business/cardInfo.json", "cardNo", cardNo);
    }

    protected KeyValueBean requestBanks() {
        return get("business/banks.json");
    }

    protected KeyValueBean requestMerchantInfo(String verifyType, String token) {
        // Goes to baseUrl rather than serverUrl, with the merchant id in the path; besides the
        // session fields, only token is sent.
        checkSession();
        return doGet(AppConfig.baseUrl + "business/info/" + AppConfig.endpoints.merchantId + ".json", fields("token", token));
    }

    protected KeyValueBean postMerchantInfo(RegisterInfo info) {
        checkSession();
        // Some RegisterInfo values go under other names: idCardNo as idCardId, businessAddr as
        // homeAddr, and the code and name of each of province, city and district as two fields.
        return doPost(AppConfig.baseUrl + "business/mer/apply/" + AppConfig.endpoints.merchantId + ".json", fields("param", info.getParam(), "realName", info.getRealName(), "idCardType",
                info.getIdCardType(), "idCardId", info.getIdCardNo(), "email", info.getEmail(), "businessName",
                info.getBusinessName(), "province", info.getProvinceCode(), "provinceName", info.getProvince(), "city",
                info.getCityCode(), "cityName", info.getCity(), "district", info.getDistrictCode(), "districtName",
                info.getDistrict(), "homeAddr", info.getBusinessAddr(), "accountType", info.getAccountType(), "bankNo",
                info.getBankNo(), "bankName", info.getBankName(), "subBankCode", info.getSubBankCode(), "accountNo",
                info.getAccountNo(), "accountName", info.getAccountName()));
    }

    protected KeyValueBean requestPhotoUpload(String businessNo, String remark, String traceNo, String picType,
            byte[] photo) {
        checkSession();
        FileUpload upload = new FileUpload();
        // The photo becomes a single file part named data, and a null photo gives an empty part.
        // FileUpload puts the text fields from fields() ahead of it in the body.
        upload.addFile("data", "data.jpg", photo);
        return doUpload(AppConfig.baseUrl + "business/pic/upload/" + AppConfig.endpoints.merchantId + ".json", upload,
                fields("businessNo", businessNo, "remark", remark, "traceNo", traceNo, "picType", picType));
    }
}
