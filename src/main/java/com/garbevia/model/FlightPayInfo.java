package com.garbevia.model;

/**
 * Card payment details of a flight order (FlightOrderRequest.info).
 */
public class FlightPayInfo
{
    public long timestamp;
    public CardBank place;
    public String cardNo;
    public String holderName;
    public String verifyCode;
    public int certType;
    public String certNo;
    public int expireYear;
    public int expireMonth;
}
