package com.garbevia.model;

import java.util.List;

/**
 * A hotel order as sent to the booking server, as JSON under these field names: owner the header,
 * title the hotel, description the room type, count the rate plan, location and region the
 * check-in and check-out dates, zone and code the ends of the arrival time, rating the number of
 * rooms, label the guest type, tags the guests, reference the phone, summary the currency; level
 * is 1 when the room asks a guarantee, with route the card and price and weight the amount.
 */
public class HotelOrderRequest
{
    public String code;
    public String label;
    public String reference;
    public String title;
    public String kind;
    public String summary;
    public String description;
    public String category;
    public String extra;
    public List tags;
    public List items;
    public String location;
    public String zone;
    public String region;
    public double price;
    public double weight;
    public int priority;
    public int level;
    public int rating;
    public int count;
    public long timestamp;
    public BookingRequestHeader owner;
    /**
     * EmptyMarker holds no state, so this field carries only presence or null.
     */
    public EmptyMarker details;
    public GuaranteeCard route;

    public HotelOrderRequest()
    {
    }
}
