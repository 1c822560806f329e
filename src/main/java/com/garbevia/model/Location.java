package com.garbevia.model;

/**
 * A row of tb_location: its id, level (2 province, 3 city, 4 area), name, parent id and phone
 * code.
 */
public class Location
{
    private long locationId;
    private int level;
    private String name;
    private long parentId;
    private String phoneCode;

    public Location()
    {
    }

    public long getLocationId()
    {
        return this.locationId;
    }

    public void setLevel(int value)
    {
        this.level = value;
    }

    public void setLocationId(long value)
    {
        this.locationId = value;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    public int getLevel()
    {
        return this.level;
    }

    public void setParentId(long value)
    {
        this.parentId = value;
    }

    /**
     * The phone code has no getter in this class.
     */
    public void setPhoneCode(String value)
    {
        this.phoneCode = value;
    }

    public String getName()
    {
        return this.name;
    }

    public long getParentId()
    {
        return this.parentId;
    }
}
