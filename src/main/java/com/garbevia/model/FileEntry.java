package com.garbevia.model;

/**
 * Plain record for one file. Size is a long, so sizes past 2 GB fit.
 */
public class FileEntry
{
    public String path;
    public String name;
    public String type;
    public long size;
    public String hash;

    public FileEntry()
    {
    }
}
