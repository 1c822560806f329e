package com.garbevia.model;

/**
 * The credit card that guarantees a hotel order (HotelOrderRequest.route). Sent as JSON under
 * these field names: origin the bank, name the encrypted card number, label the encrypted ID
 * number, code the holder, description the verify code, count the ID type, width and height the
 * expiry year and month.
 */
public class GuaranteeCard
{
    public CardBank origin;
    public String name;
    public String label;
    public String code;
    public int width;
    public int height;
    public int count;
    public String description;

    public GuaranteeCard()
    {
    }
}
