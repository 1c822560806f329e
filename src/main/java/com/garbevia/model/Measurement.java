package com.garbevia.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable reading with position, environment and motion values. Each double reads 0.0 and
 * unit and label read null until set.
 */
public class Measurement implements Serializable
{
    private String label;
    private double lat;
    private double lng;
    private double alt;
    private double temperature;
    private double pressure;
    private double accuracy;
    private double heading;
    private double speed;
    private double elevation;
    private String unit;
    private int sampleCount;

    /**
     * Stays null on a new instance.
     */
    private List samples = null;

    public Measurement()
    {
    }

    public String getUnit()
    {
        return this.unit;
    }

    public void setElevation(double value)
    {
        this.elevation = value;
    }

    /**
     * Not checked against any list size.
     */
    public void setSampleCount(int value)
    {
        this.sampleCount = value;
    }

    public void setUnit(String value)
    {
        this.unit = value;
    }

    public String getLabel()
    {
        return this.label;
    }

    public void setSpeed(double value)
    {
        this.speed = value;
    }

    public void setLabel(String value)
    {
        this.label = value;
    }

    public int getSampleCount()
    {
        return this.sampleCount;
    }

    public void setHeading(double value)
    {
        this.heading = value;
    }

    public double getElevation()
    {
        return this.elevation;
    }

    public void setAccuracy(double value)
    {
        this.accuracy = value;
    }

    public double getSpeed()
    {
        return this.speed;
    }

    public void setPressure(double value)
    {
        this.pressure = value;
    }

    public double getHeading()
    {
        return this.heading;
    }

    public void setTemperature(double value)
    {
        this.temperature = value;
    }

    public double getAccuracy()
    {
        return this.accuracy;
    }

    public void setLat(double value)
    {
        this.lat = value;
    }

    public double getPressure()
    {
        return this.pressure;
    }

    public void setLng(double value)
    {
        this.lng = value;
    }

    public double getTemperature()
    {
        return this.temperature;
    }

    public void setAlt(double value)
    {
        this.alt = value;
    }

    /**
     * Latitude, longitude and altitude are separate doubles with no range checks.
     */
    public double getLat()
    {
        return this.lat;
    }

    public double getLng()
    {
        return this.lng;
    }

    public double getAlt()
    {
        return this.alt;
    }
}
