package com.garbevia.model;

/**
 * Start and end are stored without any check that end comes after start.
 */
public class SessionRecord
{
    private long startTime;
    private long endTime;
    private String title;
    private int count;

    public SessionRecord()
    {
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setCount(int value)
    {
        this.count = value;
    }

    public void setStartTime(long value)
    {
        this.startTime = value;
    }

    public void setTitle(String value)
    {
        this.title = value;
    }

    public int getCount()
    {
        return this.count;
    }

    public void setEndTime(long value)
    {
        this.endTime = value;
    }
}
