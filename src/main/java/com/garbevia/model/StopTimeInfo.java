package com.garbevia.model;

/**
 * One stop of a train: arrival and departure times as "HH:mm".
 */
public class StopTimeInfo
{
    public String trainName;
    public String trainCode;
    public String stationNo;
    public String stationName;
    public String arriveTime;
    public String startTime;
    public String costTime;
    public String costDays;
    public String distance;
    public String lat;
    public String lat2;
}
