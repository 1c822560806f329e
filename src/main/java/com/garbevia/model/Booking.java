package com.garbevia.model;

import java.util.List;

/**
 * Booking record whose numeric fields start at 0 and whose references start null.
 */
public class Booking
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

    public Booking()
    {
    }
}
