package com.garbevia.model;

/**
 * One record of a customer relation, as its detail page lists it: when it was written and what it
 * says.
 */
public class ChartRecord
{
    public String time;
    public String content;

    public ChartRecord()
    {
    }
}
