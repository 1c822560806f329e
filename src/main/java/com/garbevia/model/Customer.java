package com.garbevia.model;

import java.io.Serializable;

/**
 * A customer of the member's customer-relations list (sex "m" for a man).
 */
public class Customer implements Serializable
{
    public long id;
    public String createTime;
    public String fullName;
    public String phone;
    public String sex;
    public String birthday;
    public String qq;
    public String memo;
}
