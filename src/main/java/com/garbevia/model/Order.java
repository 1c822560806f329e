package com.garbevia.model;

import java.util.List;

/**
 * The priority is a boxed Byte, so it can be null where primitive fields start at 0.
 */
public class Order
{
    public String title;
    public BookingRequestHeader customer;
    public String status;
    public double amount;
    public Byte priority;
    public long timestamp;
    public FlightPayInfo info;
    public ItineraryDelivery detail;
    public String note;
    public String tag;
    public List items;
    public List history;

    public Order()
    {
    }
}
