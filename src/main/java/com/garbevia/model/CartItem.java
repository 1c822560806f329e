package com.garbevia.model;

/**
 * One product as the shopping lists and the cart show it.
 */
public class CartItem
{
    public String id;
    public String code;
    public String name;
    public String imageUrl;
    public String price;
    public String pv;
    public int quantity;
}
