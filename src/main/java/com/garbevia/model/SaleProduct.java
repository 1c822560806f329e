package com.garbevia.model;

/**
 * Product offered on a sale form, with the quantity chosen for it. The quantity is set to 0
 * explicitly, and PV and price default to 0.0.
 */
public class SaleProduct
{
    private long productId;
    private String productNo;
    private String productName;
    private String imageUrl;

    private double pv;
    private double price;
    private int quantity;

    public SaleProduct()
    {
        this.quantity = 0;
    }

    public String getImageUrl()
    {
        return this.imageUrl;
    }

    public void setPrice(double value)
    {
        this.price = value;
    }

    public void setQuantity(int value)
    {
        this.quantity = value;
    }

    public void setProductId(long value)
    {
        this.productId = value;
    }

    public void setImageUrl(String value)
    {
        this.imageUrl = value;
    }

    public long getProductId()
    {
        return this.productId;
    }

    public void setPv(double value)
    {
        this.pv = value;
    }

    public void setProductNo(String value)
    {
        this.productNo = value;
    }

    public String getProductName()
    {
        return this.productName;
    }

    public void setProductName(String value)
    {
        this.productName = value;
    }

    public double getPrice()
    {
        return this.price;
    }

    public double getPv()
    {
        return this.pv;
    }

    /**
     * Returns the int quantity widened to a long.
     */
    public long getQuantity()
    {
        return this.quantity;
    }
}
