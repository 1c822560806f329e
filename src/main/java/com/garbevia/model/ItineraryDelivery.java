package com.garbevia.model;

/**
 * How the itinerary of a flight order is handed over (FlightOrderRequest.detail), sent as JSON
 * under these field names: order the ticket get type, size the id of the chosen delivery address
 * and mime its name, file the mail receiver, url the date.
 */
public class ItineraryDelivery
{
    public MailReceiver file;
    public String mime;
    public int size;
    public String url;
    public String title;
    public int order;

    public ItineraryDelivery()
    {
    }
}
