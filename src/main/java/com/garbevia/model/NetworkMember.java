/*
 * Pure data holder with no logic: each field has a setter that stores any value, null included,
 * without checks, and a getter that returns it unchanged, so the strings read null and the level 0
 * until set.
 */
package com.garbevia.model;

/**
 * One member of the logged-in member's network (getparentchild): the level, the member's number,
 * qualification and grade, the numbers of the recommender and the parent, and the join date.
 */
public class NetworkMember
{
    /**
     * An int, so an unset level is indistinguishable from a level explicitly set to 0.
     */
    private int level;
    private String customerNo;
    private String qualification;
    private String grade;
    /**
     * The recommender and parent are stored only as number strings; this class holds no reference
     * to other NetworkMember instances.
     */
    private String recommendNo;
    private String parentNo;
    /**
     * Kept as the raw string given, with no date parsing or format check.
     */
    private String joinDate;

    public NetworkMember()
    {
    }

    public int getLevel()
    {
        return this.level;
    }

    public void setLevel(int value)
    {
        this.level = value;
    }

    public void setCustomerNo(String value)
    {
        this.customerNo = value;
    }

    public String getCustomerNo()
    {
        return this.customerNo;
    }

    public void setQualification(String value)
    {
        this.qualification = value;
    }

    public String getQualification()
    {
        return this.qualification;
    }

    public void setGrade(String value)
    {
        this.grade = value;
    }

    public String getGrade()
    {
        return this.grade;
    }

    public void setRecommendNo(String value)
    {
        this.recommendNo = value;
    }

    public String getRecommendNo()
    {
        return this.recommendNo;
    }

    public void setParentNo(String value)
    {
        this.parentNo = value;
    }

    public String getParentNo()
    {
        return this.parentNo;
    }

    public void setJoinDate(String value)
    {
        this.joinDate = value;
    }

    public String getJoinDate()
    {
        return this.joinDate;
    }
}
