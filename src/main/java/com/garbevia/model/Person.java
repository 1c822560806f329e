package com.garbevia.model;

import java.io.Serializable;

/**
 * Serializable address. The floor starts at 0 until assigned.
 */
public class Person implements Serializable
{
    public String zip;
    public String city;
    public String state;
    public String country;
    public String street;
    public int floor;

    public Person()
    {
    }
}
