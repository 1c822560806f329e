/*
 * Serializable holder of one sale form's amounts, filled by setters and read back by getters for
 * the confirm page; it computes nothing, so each total is only what the caller stored.
 */
package com.garbevia.model;

import java.io.Serializable;
import java.util.List;

/**
 * Amounts of a sale form, passed to its confirm page: the typed normal money and turnover PV with
 * their worked-out PV and money, the chosen products' money and PV, the totals and the data fee.
 */
public class SaleForm implements Serializable
{
    /**
     * The data amount is kept as text, unlike the money and PV fields, which are doubles.
     */
    private String dataAmount;
    private double normalMoney;
    private double turnoverPv;
    private double productMoney;
    private double totalPv;
    /**
     * The totals are not derived from the parts; setTotalMoney and setTotalPv store whatever is
     * passed.
     */
    private double totalMoney;
    private double productPv;
    private double turnoverMoney;
    private double normalPv;
    private double dataMoney;
    /**
     * The data type is free text with no fixed set of values here.
     */
    private String dataType;
    private int datumCount;

    /**
     * Stays null on a new instance.
     */
    private List samples = null;

    /**
     * A new form reads 0.0 for every amount and 0 for the count; the strings read null.
     */
    public SaleForm()
    {
    }

    public String getDataType()
    {
        return this.dataType;
    }

    public void setDataMoney(double value)
    {
        this.dataMoney = value;
    }

    /**
     * Not checked against any list size.
     */
    public void setDatumCount(int value)
    {
        this.datumCount = value;
    }

    public void setDataType(String value)
    {
        this.dataType = value;
    }

    public String getDataAmount()
    {
        return this.dataAmount;
    }

    public void setNormalPv(double value)
    {
        this.normalPv = value;
    }

    public void setDataAmount(String value)
    {
        this.dataAmount = value;
    }

    public int getDatumCount()
    {
        // Returns the count exactly as last set, possibly negative.
        return this.datumCount;
    }

    public void setTurnoverMoney(double value)
    {
        this.turnoverMoney = value;
    }

    public double getDataMoney()
    {
        return this.dataMoney;
    }

    public void setProductPv(double value)
    {
        this.productPv = value;
    }

    public double getNormalPv()
    {
        return this.normalPv;
    }

    public void setTotalMoney(double value)
    {
        // Not checked against the sum of product, normal and turnover money.
        this.totalMoney = value;
    }

    public double getTurnoverMoney()
    {
        return this.turnoverMoney;
    }

    public void setTotalPv(double value)
    {
        this.totalPv = value;
    }

    public double getProductPv()
    {
        return this.productPv;
    }

    public void setNormalMoney(double value)
    {
        this.normalMoney = value;
    }

    public double getTotalMoney()
    {
        return this.totalMoney;
    }

    /**
     * Setting the turnover PV does not update the turnover money; each side is set separately.
     */
    public void setTurnoverPv(double value)
    {
        this.turnoverPv = value;
    }

    public double getTotalPv()
    {
        return this.totalPv;
    }

    public void setProductMoney(double value)
    {
        this.productMoney = value;
    }

    public double getNormalMoney()
    {
        return this.normalMoney;
    }

    public double getTurnoverPv()
    {
        return this.turnoverPv;
    }

    public double getProductMoney()
    {
        return this.productMoney;
    }
}
