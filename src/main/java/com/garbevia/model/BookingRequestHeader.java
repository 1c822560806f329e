package com.garbevia.model;

import java.io.Serializable;

/**
 * The common header of a hotel or flight order sent to the booking server, as JSON under these
 * field names: street the API channel id, city the device id, zip the client version; state,
 * country and floor hold fixed values.
 */
public class BookingRequestHeader implements Serializable
{
    public String zip;
    public String city;
    public String state;
    public String country;
    public String street;
    public int floor;

    public BookingRequestHeader()
    {
    }
}
