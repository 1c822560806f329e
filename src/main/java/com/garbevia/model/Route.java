package com.garbevia.model;

/**
 * Route whose origin is a Place. Width, height and count start at 0.
 */
public class Route
{
    public Place origin;
    public String name;
    public String label;
    public String code;
    public int width;
    public int height;
    public int count;
    public String description;

    public Route()
    {
    }
}
