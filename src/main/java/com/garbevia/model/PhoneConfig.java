package com.garbevia.model;

import com.garbevia.phone.util.DeviceHelper;

/**
 * Device and product settings. Every field has a value after construction, so no getter returns
 * null unless a setter is passed null.
 */
public class PhoneConfig
{
    private String code;
    private String userId;
    private String deviceId;
    private String token;
    private String sessionKey;
    private String productName;
    private String productDesc;
    private String remark;
    private String actionPackage;
    private String serial;
    private String extra;
    private String label;
    private String note;
    private String version;

    /**
     * The empty strings are non-null placeholders for values set later.
     */
    public PhoneConfig()
    {
        // The code has no setter, so every instance keeps this value.
        this.code = "T4000003";
        this.userId = "";
        this.deviceId = "";
        this.token = "";
        this.sessionKey = "";

        this.productName = "ProductName";
        this.productDesc = "ProductDesc";

        this.remark = "remark";

        // Remark, action package, serial, label and version have no setters, so they keep the
        // values set here.
        this.actionPackage = "com.garbevia.phone.action";

        // Serial and label are read from DeviceHelper once, at construction, and are not
        // refreshed. An instance kept for a long time keeps its creation-time values.
        this.serial = DeviceHelper.currentTimestamp();
        this.extra = "";
        this.label = DeviceHelper.tomorrowTimestamp();
        this.note = "";
        this.version = "1.0";
    }

    public String getCode()
    {
        return code;
    }

    public void setUserId(String id)
    {
        this.userId = id;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public void setDeviceId(String id)
    {
        this.deviceId = id;
    }

    public String getDeviceId()
    {
        return this.deviceId;
    }

    public void setToken(String value)
    {
        this.token = value;
    }

    public String getToken()
    {
        return this.token;
    }

    public void setSessionKey(String value)
    {
        this.sessionKey = value;
    }

    public String getSessionKey()
    {
        return this.sessionKey;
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

    public void setExtra(String value)
    {
        this.extra = value;
    }

    public String getRemark()
    {
        return this.remark;
    }

    public void setNote(String value)
    {
        this.note = value;
    }

    public String getActionPackage()
    {
        return this.actionPackage;
    }

    public String getSerial()
    {
        return this.serial;
    }

    public String getExtra()
    {
        return this.extra;
    }

    public String getLabel()
    {
        return this.label;
    }

    public String getNote()
    {
        return this.note;
    }

    public String getVersion()
    {
        return this.version;
    }
}
