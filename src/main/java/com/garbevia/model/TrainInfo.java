package com.garbevia.model;

/**
 * One train of a timetable query. queryStation is set when the query was by station.
 */
public class TrainInfo
{
    public String trainCode;
    public String startStation;
    public String arriveStation;
    public String startTime;
    public String endTime;
    public String queryStation;
    public String lowPrice;
    public String takeTime;
    public String mileage;
}
