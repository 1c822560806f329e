package com.garbevia.model;

/**
 * Weighted sample. The priority is set to 0 explicitly, and scale and weight default to 0.0.
 */
public class Sample
{
    private long timestamp;
    private String label;
    private String code;
    private String group;

    private double scale;
    private double weight;
    private int priority;

    public Sample()
    {
        this.priority = 0;
    }

    public String getGroup()
    {
        return this.group;
    }

    public void setWeight(double value)
    {
        this.weight = value;
    }

    public void setPriority(int value)
    {
        this.priority = value;
    }

    public void setTimestamp(long value)
    {
        this.timestamp = value;
    }

    public void setGroup(String value)
    {
        this.group = value;
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }

    public void setScale(double value)
    {
        this.scale = value;
    }

    public void setLabel(String value)
    {
        this.label = value;
    }

    public String getCode()
    {
        return this.code;
    }

    public void setCode(String value)
    {
        this.code = value;
    }

    public double getWeight()
    {
        return this.weight;
    }

    public double getScale()
    {
        return this.scale;
    }

    /**
     * Returns the int priority widened to a long.
     */
    public long getPriority()
    {
        return this.priority;
    }
}
