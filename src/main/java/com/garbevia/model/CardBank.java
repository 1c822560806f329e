package com.garbevia.model;

/**
 * The bank of a booking payment card, sent as JSON under these field names: label the bank code,
 * address the bank name.
 */
public class CardBank
{
    public String label;
    public String address;

    public CardBank()
    {
    }
}
