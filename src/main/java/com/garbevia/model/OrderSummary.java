package com.garbevia.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order as the order lists show it: id, flow status, number, status, order type and creation
 * time. The flow status is a short, and the attachments list stays null on a new instance.
 */
public class OrderSummary implements Serializable
{
    private long orderId;
    private short flowStatus;
    private String orderNo;
    private String status;
    private String orderType;
    private String createTime;
    private List attachments = null;

    public OrderSummary()
    {
    }

    public long getOrderId()
    {
        return this.orderId;
    }

    public void setOrderId(long value)
    {
        this.orderId = value;
    }

    public void setOrderNo(String value)
    {
        this.orderNo = value;
    }

    /**
     * Any short value is accepted without checks.
     */
    public void setFlowStatus(short value)
    {
        this.flowStatus = value;
    }

    public String getOrderNo()
    {
        return this.orderNo;
    }

    public void setStatus(String value)
    {
        this.status = value;
    }

    public String getStatus()
    {
        return this.status;
    }

    public void setOrderType(String value)
    {
        this.orderType = value;
    }

    public short getFlowStatus()
    {
        return this.flowStatus;
    }

    public void setCreateTime(String value)
    {
        this.createTime = value;
    }

    public String getOrderType()
    {
        return this.orderType;
    }

    public String getCreateTime()
    {
        return this.createTime;
    }
}
