package com.garbevia.model;

/**
 * The port is held as a string, so it is not checked as a number here.
 */
public class Credentials
{
    public String host;
    public String port;
    public String user;
    public String password;

    public Credentials()
    {
    }
}
