package com.garbevia.model;

public class Option
{
    public String label;
    public String value;
    public int index;

    public Option()
    {
    }
}
