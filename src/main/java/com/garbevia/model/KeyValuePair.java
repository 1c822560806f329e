package com.garbevia.model;

/**
 * Plain string pair. Both fields start null.
 */
public class KeyValuePair
{
    public String key;
    public String value;

    public KeyValuePair()
    {
    }
}
