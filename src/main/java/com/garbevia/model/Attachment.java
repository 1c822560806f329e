package com.garbevia.model;

/**
 * Attachment tied to a FileEntry. Its int size is separate from the file's long size.
 */
public class Attachment
{
    public FileEntry file;
    public String mime;
    public int size;
    public String url;
    public String title;
    public int order;

    public Attachment()
    {
    }
}
