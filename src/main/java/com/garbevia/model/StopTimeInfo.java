package com.garbevia.model;

/**
 * One stop of a train: arrival and departure times as "HH:mm".
 */
public class StopTimeInfo
{
    public String stationName;
    public String arriveTime;
    public String leaveTime;
    public String distance;
}
