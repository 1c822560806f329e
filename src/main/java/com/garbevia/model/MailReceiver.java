package com.garbevia.model;

/**
 * Who the flight itinerary is mailed to (ItineraryDelivery.file), sent as JSON under these field
 * names: type the receiver's name, name the address, path the postcode, hash the phone.
 */
public class MailReceiver
{
    public String path;
    public String name;
    public String type;
    public long size;
    public String hash;

    public MailReceiver()
    {
    }
}
