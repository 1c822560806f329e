package com.garbevia.model;

import com.garbevia.phone.util.DeviceHelper;

/**
 * The online payment the online-pay pages hand to the Fenvetix payment app, as encryptOnlinePay
 * sends it to be encrypted. Every field has a value after construction, so no getter returns null
 * unless a setter is passed null.
 */
public class OnlinePayEntity
{
    private String channelCode;
    private String orderId;
    private String amount;
    private String userId;
    private String phoneNumber;
    private String productName;
    private String productDesc;
    private String remark;
    private String callbackUrl;
    private String timestamp;
    private String random;
    private String expiredTime;
    private String optCode;
    private String version;

    /**
     * The empty strings are non-null placeholders for values set later.
     */
    public OnlinePayEntity()
    {
        // The channel code has no setter, so every instance keeps this value.
        this.channelCode = "T4000003";
        this.orderId = "";
        this.amount = "";
        this.userId = "";
        this.phoneNumber = "";

        this.productName = "ProductName";
        this.productDesc = "ProductDesc";

        this.remark = "remark";

        // Remark, callback URL, timestamp, expired time and version have no setters, so they keep
        // the values set here.
        this.callbackUrl = "com.garbevia.phone.action";

        // The timestamp and expired time are read from DeviceHelper once, at construction, and are
        // not refreshed. An instance kept for a long time keeps its creation-time values.
        this.timestamp = DeviceHelper.currentTimestamp();
        this.random = "";
        this.expiredTime = DeviceHelper.tomorrowTimestamp();
        this.optCode = "";
        this.version = "1.0";
    }

    public String getChannelCode()
    {
        return channelCode;
    }

    public void setOrderId(String id)
    {
        this.orderId = id;
    }

    public String getOrderId()
    {
        return this.orderId;
    }

    public void setAmount(String value)
    {
        this.amount = value;
    }

    public String getAmount()
    {
        return this.amount;
    }

    public void setUserId(String value)
    {
        this.userId = value;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public void setPhoneNumber(String value)
    {
        this.phoneNumber = value;
    }

    public String getPhoneNumber()
    {
        return this.phoneNumber;
    }

    public void setProductName(String name)
    {
        this.productName = name;
    }

    public String getProductName()
    {
        return this.productName;
    }

    public void setProductDesc(String desc)
    {
        this.productDesc = desc;
    }

    public String getProductDesc()
    {
        return this.productDesc;
    }

    public void setRandom(String value)
    {
        this.random = value;
    }

    public String getRemark()
    {
        return this.remark;
    }

    public void setOptCode(String value)
    {
        this.optCode = value;
    }

    public String getCallbackUrl()
    {
        return this.callbackUrl;
    }

    public String getTimestamp()
    {
        return this.timestamp;
    }

    public String getRandom()
    {
        return this.random;
    }

    public String getExpiredTime()
    {
        return this.expiredTime;
    }

    public String getOptCode()
    {
        return this.optCode;
    }

    public String getVersion()
    {
        return this.version;
    }
}
