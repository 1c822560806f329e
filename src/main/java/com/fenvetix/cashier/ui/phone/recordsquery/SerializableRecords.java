/*
 * Holds one page of trade records together with the page counts, the total record count and the
 * per-type totals, all as the caller sets them. Being Serializable, the page is written out as one
 * object, its nested totals and records included.
 */
package com.fenvetix.cashier.ui.phone.recordsquery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of records with its paging and the totals per trade type.
 */
@SuppressWarnings("serial")
public class SerializableRecords implements Serializable {
    /** The success count and amount of one trade type. */
    public static class TransTotal implements Serializable {
        private String dealTypeName, successCount, successAmount;

        public void setDealTypeName(String value) { dealTypeName = value; }
        public String getDealTypeName() { return dealTypeName; }
        public void setSuccessCount(String value) { successCount = value; }
        public void setSuccessAmount(String value) { successAmount = value; }
    }

    /**
     * Each count is 0 until set.
     */
    private int totalPage, prePage, totalCount;
    /**
     * Both lists start empty, so a page that never gets a list still reads as empty; the setters
     * store the caller's list itself, so later changes to it show here.
     */
    private List<TransTotal> transTotalList = new ArrayList<TransTotal>();
    private List<RecordDetail> recordDetailList = new ArrayList<RecordDetail>();

    public void setTotalPage(int value) { totalPage = value; }
    public int getTotalPage() { return totalPage; }
    public void setPrePage(int value) { prePage = value; }
    public int getPrePage() { return prePage; }
    public void setTotalCount(int value) { totalCount = value; }
    public int getTotalCount() { return totalCount; }
    public void setTransTotalList(List<TransTotal> value) { transTotalList = value; }
    public void setRecordDetailList(List<RecordDetail> value) { recordDetailList = value; }
    public List<RecordDetail> getRecordDetailList() { return recordDetailList; }
}
