/*
 * Fourteen order strings with getters only; nothing in this class assigns them, so each getter
 * returns null until something outside this class fills the fields.
 */
package com.fenvetix.cashier.ui;

/**
 * The caller's order fields that CashierApi.requestProxyParam posts to the proxy that makes a payment param.
 */
public class RequestInfo {
    /**
     * Amount, timestamp and expriredtime are held as strings like the rest, and this class parses
     * or checks none of them.
     */
    private String channelCode, orderId, amount, userId, phoneNumber, productName, productDesc, remark, callbackUrl,
            randnum, timestamp, expriredtime, optCode, ver;

    public String getChannelCode() { return channelCode; }
    public String getOrderId() { return orderId; }
    public String getAmount() { return amount; }
    public String getUserId() { return userId; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getProductName() { return productName; }
    public String getProductDesc() { return productDesc; }
    public String getRemark() { return remark; }
    public String getCallbackUrl() { return callbackUrl; }
    public String getRandnum() { return randnum; }
    public String getTimestamp() { return timestamp; }
    public String getExpriredtime() { return expriredtime; }
    public String getOptCode() { return optCode; }
    public String getVer() { return ver; }
}
