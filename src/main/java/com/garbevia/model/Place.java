package com.garbevia.model;

/**
 * Place with a label and an address, both null until set.
 */
public class Place
{
    public String label;
    public String address;

    public Place()
    {
    }
}
