package com.garbevia.model;

/**
 * Plain contact record. The coordinates are floats, so they hold less precision than doubles.
 */
public class ContactInfo
{
    public String name;
    public String company;
    public String phone;
    public String email;
    public String address;
    public float latitude;
    public float longitude;
    public String shopName;
    public String contactMan;
    public String shopId;
    public String shopNo;

    public ContactInfo()
    {
    }
}
