package com.garbevia.model;

/**
 * Notification with creation time and expiry stored as longs. Nothing checks that expiry is after
 * the timestamp.
 */
public class Notification2
{
    private long timestamp;
    private int priority;
    private String title;
    private long expiry;
    private String body;

    public Notification2()
    {
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }

    public void setPriority(int value)
    {
        this.priority = value;
    }

    public void setTimestamp(long value)
    {
        this.timestamp = value;
    }

    public void setTitle(String value)
    {
        this.title = value;
    }

    public int getPriority()
    {
        return this.priority;
    }

    public void setExpiry(long value)
    {
        this.expiry = value;
    }

    /**
     * The body has no getter in this class.
     */
    public void setBody(String value)
    {
        this.body = value;
    }

    public String getTitle()
    {
        return this.title;
    }

    public long getExpiry()
    {
        return this.expiry;
    }
}
