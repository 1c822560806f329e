package com.garbevia.model;

/**
 * One file of the download list: its id, name, download URL and create time. Each field is null
 * until set.
 */
public class DownloadFile
{
    private String createTime;
    private String fileName;
    private String downloadUrl;
    private String fileId;

    public DownloadFile()
    {
    }

    public String getCreateTime()
    {
        return this.createTime;
    }

    /**
     * The file id can be set here, but this class gives no way to read it back.
     */
    public void setFileId(String value)
    {
        this.fileId = value;
    }

    public String getFileName()
    {
        return this.fileName;
    }

    public void setCreateTime(String value)
    {
        this.createTime = value;
    }

    public String getDownloadUrl()
    {
        return this.downloadUrl;
    }

    public void setFileName(String value)
    {
        this.fileName = value;
    }

    public void setDownloadUrl(String value)
    {
        this.downloadUrl = value;
    }
}
