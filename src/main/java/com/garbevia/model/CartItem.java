package com.garbevia.model;

/**
 * One product as the shopping lists, the cart store and the order pages hold it.
 */
public class CartItem
{
    public String productId;
    public String name;
    public String price;
    public String pv;
    public int quantity;
    public String imageUrl;
    public String categoryId;
    public String introduce;
    public String orderType;
    public String addon;
    public boolean editMode;
}
