package com.garbevia.model;

import java.io.Serializable;

/**
 * One train of a timetable query, with its fares ("--" where the train has no such seat).
 * searchStation and its times are set when the query was by station; costTime and distance
 * otherwise.
 */
public class TrainInfo implements Serializable
{
    public String trainName;
    public int type;
    public String startStation;
    public String endStation;
    public String startTime;
    public String endTime;
    public String costDays;
    public String hardSeat;
    public String lowPriceInfo;
    public String hardSleep;
    public String seatA;
    public String seatB;
    public String softSeat;
    public String softSleep;
    public String seatSuper;
    public String gjrw;
    public String costTime;
    public String distance;
    public String searchStation;
    public String searchStationStartTime;
    public String searchStationArriveTime;
}
