package com.garbevia.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable message. The type is a short, and the attachments list stays null on a new
 * instance.
 */
public class Message2 implements Serializable
{
    private long timestamp;
    private short type;
    private String sender;
    private String recipient;
    private String subject;
    private String body;
    private List attachments = null;

    public Message2()
    {
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }

    public void setTimestamp(long value)
    {
        this.timestamp = value;
    }

    public void setSender(String value)
    {
        this.sender = value;
    }

    /**
     * Any short value is accepted without checks.
     */
    public void setType(short value)
    {
        this.type = value;
    }

    public String getSender()
    {
        return this.sender;
    }

    public void setRecipient(String value)
    {
        this.recipient = value;
    }

    public String getRecipient()
    {
        return this.recipient;
    }

    public void setSubject(String value)
    {
        this.subject = value;
    }

    public short getType()
    {
        return this.type;
    }

    public void setBody(String value)
    {
        this.body = value;
    }

    public String getSubject()
    {
        return this.subject;
    }

    public String getBody()
    {
        return this.body;
    }
}
