package com.garbevia.model;

/**
 * Attachment tied to a MailReceiver. Its int size is separate from the receiver's long size.
 */
public class Attachment
{
    public MailReceiver file;
    public String mime;
    public int size;
    public String url;
    public String title;
    public int order;

    public Attachment()
    {
    }
}
