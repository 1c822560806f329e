package com.garbevia.model;

import java.io.Serializable;

/**
 * One product line of an order: product id, quantity, PV, price, total PV, total money, product
 * name and number. The numbers read 0 until set.
 */
public class OrderLine implements Serializable
{
    private long productId;
    private int quantity;
    private double pv;
    private double price;
    private double totalPv;
    private double totalMoney;
    private String productName;
    private String productNo;

    public OrderLine()
    {
    }

    public double getTotalMoney()
    {
        return this.totalMoney;
    }

    public void setTotalMoney(double value)
    {
        this.totalMoney = value;
    }

    public void setQuantity(int value)
    {
        this.quantity = value;
    }

    /**
     * The product id can be set here, but this class gives no way to read it back.
     */
    public void setProductId(long value)
    {
        this.productId = value;
    }

    public void setProductNo(String value)
    {
        this.productNo = value;
    }

    public double getTotalPv()
    {
        return this.totalPv;
    }

    public void setTotalPv(double value)
    {
        this.totalPv = value;
    }

    public void setProductName(String value)
    {
        this.productName = value;
    }

    public String getProductNo()
    {
        return this.productNo;
    }

    public void setPv(double value)
    {
        this.pv = value;
    }

    public String getProductName()
    {
        return this.productName;
    }

    public void setPrice(double value)
    {
        this.price = value;
    }

    public int getQuantity()
    {
        return this.quantity;
    }

    public double getPv()
    {
        return this.pv;
    }

    public double getPrice()
    {
        return this.price;
    }
}
