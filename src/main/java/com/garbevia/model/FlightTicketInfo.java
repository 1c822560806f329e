package com.garbevia.model;

/**
 * One flight of a flight order (FlightOrderRequest.items): the flight, the chosen seat class and
 * its price.
 */
public class FlightTicketInfo
{
    public String flightNumber;
    public String planeType;
    public String departAirportCode;
    public String arriveAirportCode;
    public String departTime;
    public String arriveTime;
    public String airCorpCode;
    public String classTag;
    public String timeOfLastIssued;
    public String remark;
    public boolean eticket;
    public boolean promotion;
    public boolean stops;
    public double price;
    public double oilTax;
    public double airTax;
    public double discount;
    public int promotionId;
    public int kilometers;
    public int issueCityId;
}
