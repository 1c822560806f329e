package com.garbevia.model;

/**
 * Profile values with no validation. The level starts at 0 and the strings start null.
 */
public class ProfileSettings
{
    private int level;
    private String name;
    private String email;
    private String phone;
    private String address;
    private String city;
    private String country;

    public ProfileSettings()
    {
    }

    public int getLevel()
    {
        return this.level;
    }

    /**
     * Any int is accepted, including negative values.
     */
    public void setLevel(int value)
    {
        this.level = value;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public String getName()
    {
        return this.name;
    }

    public void setEmail(String value)
    {
        this.email = value;
    }

    public String getEmail()
    {
        return this.email;
    }

    public void setPhone(String value)
    {
        this.phone = value;
    }

    public String getPhone()
    {
        return this.phone;
    }

    public void setAddress(String value)
    {
        this.address = value;
    }

    public String getAddress()
    {
        return this.address;
    }

    public void setCity(String value)
    {
        this.city = value;
    }

    public String getCity()
    {
        return this.city;
    }

    public void setCountry(String value)
    {
        this.country = value;
    }

    public String getCountry()
    {
        return this.country;
    }
}
