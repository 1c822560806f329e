package com.garbevia.model;

/**
 * One passenger of a flight order (FlightOrderRequest.history), sent as JSON under these field
 * names: label the name, value the encrypted ID number, index the ID type.
 */
public class FlightPassenger
{
    public String label;
    public String value;
    public int index;

    public FlightPassenger()
    {
    }
}
