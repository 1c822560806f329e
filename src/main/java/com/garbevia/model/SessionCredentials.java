package com.garbevia.model;

/**
 * Session login values. Each field is null until set.
 */
public class SessionCredentials
{
    private String user;
    private String password;
    private String realm;
    private String token;

    public SessionCredentials()
    {
    }

    public String getUser()
    {
        return this.user;
    }

    /**
     * The token can be set here, but this class gives no way to read it back.
     */
    public void setToken(String value)
    {
        this.token = value;
    }

    public String getPassword()
    {
        return this.password;
    }

    public void setUser(String value)
    {
        this.user = value;
    }

    public String getRealm()
    {
        return this.realm;
    }

    public void setPassword(String value)
    {
        this.password = value;
    }

    public void setRealm(String value)
    {
        this.realm = value;
    }
}
