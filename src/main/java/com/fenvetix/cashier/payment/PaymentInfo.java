/*
 * Holds the fields of one cashier payment as strings and fills them from JSON in two stages:
 * unpackValidateResult stores the order, merchant and user data, and unpackTransResult stores the
 * transaction result. Both of these, and addCallbackParams too, overwrite the same callback URL,
 * callback parameter and two callback flags, so whichever runs last decides them. Getters expose
 * the stored values, and setters cover only a subset of the fields. getSignatureTime depends on
 * unpackTransResult having stored a time value of at least five characters.
 */
package com.fenvetix.cashier.payment;

import com.fenvetix.cashier.util.AccountUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract, so a concrete subclass is needed; subclasses can read and write the protected fields
 * directly.
 */
public abstract class PaymentInfo implements com.fenvetix.cashier.payment.base.ValidateResultUnpacker, Serializable {
    protected String acinstcode;
    protected String amount;
    protected String authcode;
    protected String batchno;
    protected String billNo;
    protected String billType;
    protected String bkname;
    protected String bmercid;
    protected String businessName;
    protected String callBackParam;
    protected String callbackUrl;
    /**
     * unpackValidateResult appends to this list rather than replacing it.
     */
    protected List cancelSids;
    protected String channelCode;
    protected String charset;
    protected String chntype;
    protected String cnSName;
    protected String content;
    protected String crypType;
    public String errMsg;
    protected String exMobileNum;
    protected String expire;
    protected String expriredtime;
    protected String fee;
    protected String feeSid;
    protected String funNo;
    public String icc55;
    protected String instbill;
    protected boolean isFailCallback;
    protected boolean isSuccessCallback;
    protected String fenvetixOrderId;
    protected String merId;
    protected String merNo;
    protected String minCode;
    protected String npcode;
    protected String npname;
    protected String optCode;
    protected String orderId;
    /**
     * Written by setPan; unpackTransResult stores the JSON "pan" value in paymentCardNo instead of
     * here.
     */
    protected String pan;
    protected String paymentCardNo;
    protected String phoneNumber;
    protected String price;
    protected String productDesc;
    protected String productName;
    protected String psamNo;
    protected String querySid;
    protected String randnum;
    protected String remark;
    /**
     * Public, and stays 0 until setResultCode or a direct assignment changes it.
     */
    public int resultCode;
    protected String rsp;
    protected String securityParam;
    protected String sid;
    protected String sign;
    protected String sysref;
    protected String sytm;
    /**
     * Set to "0" when the transaction result has no such key.
     */
    protected String tc_asyflag;
    protected String timeStamp;
    /**
     * userID and userId are separate fields, read by unpackValidateResult from the distinct keys
     * "userID" and "userId".
     */
    protected String userID;
    protected String userId;
    protected String userToken;
    protected String userType;
    protected String ver;
    protected String versionCode;

    /**
     * Starts cancelSids as an empty list so unpackValidateResult can append without a null check.
     * Starts errMsg as "" so getErrMsg and toString show an empty string instead of null.
     */
    public PaymentInfo() {
        cancelSids = new ArrayList();
        errMsg = "";
    }

    /**
     * Sets only the callback settings, and a null argument leaves them unchanged. Missing
     * "callback" or "param" keys become empty strings.
     */
    public void addCallbackParams(JSONObject jsonObject) {
        if (jsonObject != null) {
            callbackUrl = jsonObject.optString("callback", "");
            callBackParam = jsonObject.optString("param", "");
            boolean callbackOn;
            // Only the exact text "Y" turns a flag on; a missing key, "y" or "true" all give
            // false.
            if ("Y".equals(jsonObject.optString("isFailCallback"))) {
                callbackOn = true;
            } else {
                callbackOn = false;
            }
            isFailCallback = callbackOn;

            if ("Y".equals(jsonObject.optString("isSuccessCallback"))) {
                callbackOn = true;
            } else {
                callbackOn = false;
            }
            isSuccessCallback = callbackOn;
        }
    }
    
    public String getAcinstcode() {
        return acinstcode;
    }

    public String getAmount() {
        return amount;
    }

    public String getAuthcode() {
        return authcode;
    }

    public String getBatchno() {
        return batchno;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBillType() {
        return billType;
    }

    public String getBkname() {
        return bkname;
    }
    public String getBmercid() {
        return bmercid;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getCallBackParam() {
        return callBackParam;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * Returns the live list, so changes made by the caller show up here and in later appends.
     */
    public List getCancelSids() {
        return cancelSids;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getCharset() {
        return charset;
    }

    public String getChntype() {
        return chntype;
    }

    public String getCnSName() {
        return cnSName;
    }

    public String getContent() {
        return content;
    }

    public String getCrypType() {
        return crypType;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getExMobileNum() {
        return exMobileNum;
    }

    public String getExpire() {
        return expire;
    }

    public String getExpriredtime() {
        return expriredtime;
    }

    public String getFee() {
        return fee;
    }

    public String getFeeSid() {
        return feeSid;
    }

    public String getFunNo() {
        return funNo;
    }

    public String getIcc55() {
        return icc55;
    }

    public String getInstbill() {
        return instbill;
    }

    public String getFenvetixOrderId() {
        return fenvetixOrderId;
    }

    public String getMerId() {
        return merId;
    }

    public String getMerNo() {
        return merNo;
    }

    public String getMinCode() {
        return minCode;
    }

    public String getNpcode() {
        return npcode;
    }

    public String getNpname() {
        return npname;
    }

    public String getOptCode() {
        return optCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPan() {
        return pan;
    }

    public String getPaymentCardNo() {
        return paymentCardNo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public String getPsamNo() {
        return psamNo;
    }

    public String getQuerySid() {
        return querySid;
    }

    public String getRandnum() {
        return randnum;
    }

    public String getRemark() {
        return remark;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getRsp() {
        return rsp;
    }

    public String getSecurityParam() {
        return securityParam;
    }

    public String getSid() {
        return sid;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Takes the first five characters of sytm and passes them to AccountUtil.formatTime; for sytm
     * "1430251" the input is "14302". sytm must be set and hold at least five characters, or the
     * call throws (NullPointerException or StringIndexOutOfBoundsException).
     */
    public String getSignatureTime() {
        return AccountUtil.formatTime(sytm.substring(0, 5));
    }

    public String getSysref() {
        return sysref;
    }

    public String getSytm() {
        return sytm;
    }

    public String getTc_asyflag() {
        return tc_asyflag;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserType() {
        return userType;
    }

    public String getVer() {
        return ver;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public boolean isFailCallback() {
        return isFailCallback;
    }

    public boolean isSuccessCallback() {
        return isSuccessCallback;
    }
    
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBmercid(String bmercid) {
        this.bmercid = bmercid;
    }

    public void setCallBackParam(String callBackParam) {
        this.callBackParam = callBackParam;
    }

    /**
     * Replaces the list that unpackValidateResult appends to. Passing null makes a later unpack
     * that carries a "canncelSid" array throw NullPointerException.
     */
    public void setCancelSids(List cancelSids) {
        this.cancelSids = cancelSids;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setExMobileNum(String exMobileNum) {
        this.exMobileNum = exMobileNum;
    }

    public void setFailCallback(boolean isFailCallback) {
        this.isFailCallback = isFailCallback;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFeeSid(String feeSid) {
        this.feeSid = feeSid;
    }

    public void setIcc55(String icc55) {
        this.icc55 = icc55;
    }

    public void setInstbill(String instbill) {
        this.instbill = instbill;
    }

    public void setOptCode(String optCode) {
        this.optCode = optCode;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setPaymentCardNo(String paymentCardNo) {
        this.paymentCardNo = paymentCardNo;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPsamNo(String psamNo) {
        this.psamNo = psamNo;
    }

    public void setQuerySid(String querySid) {
        this.querySid = querySid;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setRsp(String rsp) {
        this.rsp = rsp;
    }

    public void setSecurityParam(String securityParam) {
        this.securityParam = securityParam;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSuccessCallback(boolean isSuccessCallback) {
        this.isSuccessCallback = isSuccessCallback;
    }

    public void setSysref(String sysref) {
        this.sysref = sysref;
    }

    /**
     * Lists the validation fields first, then the transaction fields. paymentCardNo, price, fee,
     * feeSid, optCode, securityParam, bmercid, psamNo, instbill, exMobileNum, querySid and
     * cancelSids are not included.
     */
    public String toString() {
        return "PaymentForCallTransInfo{userToken='" + userToken + '\'' +
                ", userID='" + userID + '\'' +
                ", orderId='" + orderId + '\'' +
                ", cnSName='" + cnSName + '\'' +
                ", merNo='" + merNo + '\'' +
                ", businessName='" + businessName + '\'' +
                ", fenvetixOrderId='" + fenvetixOrderId + '\'' +
                ", charset='" + charset + '\'' +
                ", funNo='" + funNo + '\'' +
                ", channelCode='" + channelCode + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", crypType='" + crypType + '\'' +
                ", userId='" + userId + '\'' +
                ", userType='" + userType + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", billType='" + billType + '\'' +
                ", billNo='" + billNo + '\'' +
                ", amount='" + amount + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", remark='" + remark + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", ver='" + ver + '\'' +
                ", merId='" + merId + '\'' +
                ", minCode='" + minCode + '\'' +
                ", expriredtime='" + expriredtime + '\'' +
                ", randnum='" + randnum + '\'' +
                ", sign='" + sign + '\'' +
                ", rsp='" + rsp + '\'' +
                ", sid='" + sid + '\'' +
                ", batchno='" + batchno + '\'' +
                ", content='" + content + '\'' +
                ", sysref='" + sysref + '\'' +
                ", pan='" + pan + '\'' +
                ", sytm='" + sytm + '\'' +
                ", authcode='" + authcode + '\'' +
                ", expire='" + expire + '\'' +
                ", npcode='" + npcode + '\'' +
                ", npname='" + npname + '\'' +
                ", bkname='" + bkname + '\'' +
                ", tc_asyflag='" + tc_asyflag + '\'' +
                ", acinstcode='" + acinstcode + '\'' +
                ", chntype='" + chntype + '\'' +
                ", callBackParam='" + callBackParam + '\'' +
                ", isFailCallback=" + isFailCallback +
                ", isSuccessCallback=" + isSuccessCallback +
                ", icc55='" + icc55 + '\'' +
                ", resultCode=" + resultCode +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }

    /**
     * Overwrites the transaction-result fields, the callback URL and parameter, and both flags.
     * org.json optString gives "" for a missing key unless a default is passed. Unlike
     * addCallbackParams, this method does not check its argument for null.
     */
    public void unpackTransResult(JSONObject jsonObject) {
        boolean callbackOn;
        chntype = jsonObject.optString("chntype");
        rsp = jsonObject.optString("rsp");
        sid = jsonObject.optString("sid");
        batchno = jsonObject.optString("batchno");
        content = jsonObject.optString("content");
        sysref = jsonObject.optString("sysref");
        sytm = jsonObject.optString("sytm");
        authcode = jsonObject.optString("authcode");
        expire = jsonObject.optString("expire");
        npcode = jsonObject.optString("npcode");
        npname = jsonObject.optString("npname");
        bkname = jsonObject.optString("bkname");
        icc55 = jsonObject.optString("icc55");
        tc_asyflag = jsonObject.optString("tc_asyflag", "0");
        acinstcode = jsonObject.optString("acinstcode", "");
        callbackUrl = jsonObject.optString("callback", "");
        callBackParam = jsonObject.optString("param", "");
        // Keeps the previous card number when "pan" is empty or the literal text "null"; otherwise
        // stores it in paymentCardNo, not in pan.
        if (!"".equals(jsonObject.optString("pan")) && !"null".equals(jsonObject.optString("pan"))) {
            paymentCardNo = jsonObject.optString("pan", "");
        }

        // Same rule as in addCallbackParams: only an exact "Y" sets each flag.
        if ("Y".equals(jsonObject.optString("isFailCallback"))) {
            callbackOn = true;
        } else {
            callbackOn = false;
        }
        isFailCallback = callbackOn;
        if ("Y".equals(jsonObject.optString("isSuccessCallback"))) {
            callbackOn = true;
        } else {
            callbackOn = false;
        }
        isSuccessCallback = callbackOn;


    }

    /**
     * Overwrites the order, merchant and user fields, and does not check its argument for null.
     * The callback URL here comes from the "callbackUrl" key, while the other two unpack methods
     * read "callback". timeStamp comes from the lowercase "timestamp" key.
     */
    @Override
    public void unpackValidateResult(JSONObject jsonObject) {
        boolean callbackOn;
        userToken = jsonObject.optString("userToken");
        userID = jsonObject.optString("userID");
        // orderId, fenvetixOrderId and channelCode default to "" explicitly; the other keys rely
        // on optString's own result for a missing key.
        orderId = jsonObject.optString("orderId", "");
        cnSName = jsonObject.optString("cnSName");
        merNo = jsonObject.optString("merNo");
        businessName = jsonObject.optString("businessName");
        fenvetixOrderId = jsonObject.optString("fenvetixOrderId", "");
        charset = jsonObject.optString("charset");
        funNo = jsonObject.optString("funNo");
        channelCode = jsonObject.optString("channelCode", "");
        versionCode = jsonObject.optString("versionCode");
        crypType = jsonObject.optString("crypType");
        userId = jsonObject.optString("userId");
        userType = jsonObject.optString("userType");
        phoneNumber = jsonObject.optString("phoneNumber");
        billType = jsonObject.optString("billType");
        billNo = jsonObject.optString("billNo");
        amount = jsonObject.optString("amount");
        productName = jsonObject.optString("productName");
        productDesc = jsonObject.optString("productDesc");
        remark = jsonObject.optString("remark");
        timeStamp = jsonObject.optString("timestamp");
        callbackUrl = jsonObject.optString("callbackUrl");
        ver = jsonObject.optString("ver");
        merId = jsonObject.optString("merId");
        minCode = jsonObject.optString("minCode");
        expriredtime = jsonObject.optString("expriredtime");
        randnum = jsonObject.optString("randnum");
        sign = jsonObject.optString("sign");
        // Falls back to "P00001" when the response has no optCode.
        optCode = jsonObject.optString("optCode", "P00001");
        callBackParam = jsonObject.optString("param", "");
        if ("Y".equals(jsonObject.optString("isFailCallback"))) {
            callbackOn = true;
        } else {
            callbackOn = false;
        }
        isFailCallback = callbackOn;
        if ("Y".equals(jsonObject.optString("isSuccessCallback"))) {
            callbackOn = true;
        } else {
            callbackOn = false;
        }
        isSuccessCallback = callbackOn;
        securityParam = jsonObject.optString("securityParam");
        bmercid = jsonObject.optString("bmercid");
        psamNo = jsonObject.optString("psamNo");
        instbill = jsonObject.optString("instbill");

        // With no userInfo object, exMobileNum keeps its previous value. When userInfo exists but
        // its mobile number is empty or "null", the phoneNumber assigned above from this same
        // response is used instead.
        JSONObject userInfo = jsonObject.optJSONObject("userInfo");
        if (userInfo != null) {
            String mobile = userInfo.optString("exMobileNum");
            if (mobile == null || "".equals(mobile) ||
                    "null".equals(mobile)) {
                exMobileNum = phoneNumber;
            } else {
                exMobileNum = mobile;
            }
        }

        // Entries of the "canncelSid" array are appended, so unpacking twice repeats them. If
        // reading an element throws JSONException, the error is logged and the entries added
        // before it remain in the list.
        try {
            JSONArray cancelSidsJsonArray = jsonObject.optJSONArray("canncelSid");
            // A missing key, or one that is not an array, leaves the list unchanged.
            if (cancelSidsJsonArray != null) {
                for (int i = 0; i < cancelSidsJsonArray.length(); i++) {
                    cancelSids.add(cancelSidsJsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            AccountUtil.logError(e);
        }
    }
}
