package com.garbevia.model;

import java.io.Serializable;

/**
 * The receiver and delivery an address page hands to its order confirm page (bundle key
 * "contact").
 */
public class ShippingAddress implements Serializable
{
    public String contactMan;
    public String mobile;
    public String phone;
    public String address;
    public String zipCode;
    public String memo;
    public long provinceId;
    public long locationId;
    public String region;
    public String distributionType;
    public String distributionTypeName;
}
