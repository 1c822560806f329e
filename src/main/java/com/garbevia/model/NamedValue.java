/*
 * Mutable pair of name and value strings, set through the constructor or the setters.
 */
package com.garbevia.model;

public class NamedValue
{
    private String name;
    private String value;

    public NamedValue()
    {
    }

    public NamedValue(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
    
    public String getValue()
    {
        return this.value;
    }

    public void setValue(String data)
    {
        this.value = data;
    }

    public String getName()
    {
        return name;
    }
    
    public void setName(String data)
    {
        this.name = data;
    }
    
    /**
     * Shows only the name, and throws NullPointerException while name is null, as after the
     * no-argument constructor.
     */
    public String toString()
    {
        return name.toString();
    }
}
