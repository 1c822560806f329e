package com.garbevia.model;

/**
 * One store of the store map: its name, id, number, contact and address, and its coordinates
 * (floats, so less precise than doubles).
 */
public class Store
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

    public Store()
    {
    }
}
