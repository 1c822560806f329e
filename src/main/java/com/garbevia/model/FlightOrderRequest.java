package com.garbevia.model;

import java.util.List;

/**
 * A flight order as sent to the booking server, as JSON under these field names: customer the
 * header, detail how the itinerary is handed over, info the card payment, items the flights,
 * history the passengers, note the contact, tag the phone, status the session token, amount the
 * price.
 */
public class FlightOrderRequest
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

    public FlightOrderRequest()
    {
    }
}
