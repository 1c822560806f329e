package com.garbevia.model;

/**
 * Account details. Each field is null until its setter is called.
 */
public class AccountInfo
{
    private String name;
    private String email;
    private String phone;
    private String address;

    public AccountInfo()
    {
    }

    public String getEmail()
    {
        return this.email;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getPhone()
    {
        return this.phone;
    }

    public void setEmail(String value)
    {
        this.email = value;
    }

    public String getAddress()
    {
        return this.address;
    }

    public void setPhone(String value)
    {
        this.phone = value;
    }

    public void setAddress(String value)
    {
        this.address = value;
    }
}
