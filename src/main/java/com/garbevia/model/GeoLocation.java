package com.garbevia.model;

import java.io.Serializable;

/**
 * Serializable position fix. The coordinates read 0.0 until set, so an unset fix reads as 0,0.
 */
public class GeoLocation implements Serializable
{
    private long timestamp;
    private int satelliteCount;
    private double latitude;
    private double longitude;
    private double speed;
    private double altitude;
    private String provider;
    private String label;

    public GeoLocation()
    {
    }

    public double getAltitude()
    {
        return this.altitude;
    }

    public void setAltitude(double value)
    {
        this.altitude = value;
    }

    public void setSatelliteCount(int value)
    {
        this.satelliteCount = value;
    }

    /**
     * The timestamp can be set here, but this class gives no way to read it back.
     */
    public void setTimestamp(long value)
    {
        this.timestamp = value;
    }

    public void setLabel(String value)
    {
        this.label = value;
    }

    public double getSpeed()
    {
        return this.speed;
    }

    public void setSpeed(double value)
    {
        this.speed = value;
    }

    public void setProvider(String value)
    {
        this.provider = value;
    }

    public String getLabel()
    {
        return this.label;
    }

    public void setLatitude(double value)
    {
        this.latitude = value;
    }

    public String getProvider()
    {
        return this.provider;
    }

    public void setLongitude(double value)
    {
        this.longitude = value;
    }

    public int getSatelliteCount()
    {
        return this.satelliteCount;
    }

    public double getLatitude()
    {
        return this.latitude;
    }

    public double getLongitude()
    {
        return this.longitude;
    }
}
