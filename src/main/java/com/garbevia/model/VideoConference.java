package com.garbevia.model;

/**
 * One video conference of the conference list: its id, name, end time and number of members.
 */
public class VideoConference
{
    public String id;
    public String name;
    public String endTime;
    public String memberCount;

    public VideoConference()
    {
    }
}
