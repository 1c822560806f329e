package com.garbevia.model;

/**
 * One bonus calculation of the bonus history: the dealer id, the calculation date, the dealer's
 * status and the total paid out. Each field is null until its setter is called.
 */
public class BonusHistoryEntry
{
    private String dealerId;
    private String calDate;
    private String status;
    private String totalPaid;

    public BonusHistoryEntry()
    {
    }

    public String getCalDate()
    {
        return this.calDate;
    }

    public void setDealerId(String value)
    {
        this.dealerId = value;
    }

    public String getStatus()
    {
        return this.status;
    }

    public void setCalDate(String value)
    {
        this.calDate = value;
    }

    public String getTotalPaid()
    {
        return this.totalPaid;
    }

    public void setStatus(String value)
    {
        this.status = value;
    }

    public void setTotalPaid(String value)
    {
        this.totalPaid = value;
    }
}
