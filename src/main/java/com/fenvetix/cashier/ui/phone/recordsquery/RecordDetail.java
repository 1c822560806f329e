/*
 * Holds one trade record as separate string fields filled through setters, plus a POS state chosen
 * from an enum by its name. Values are stored exactly as given, with no parsing or checks. Being
 * Serializable, the record can be written out and read back whole.
 */
package com.fenvetix.cashier.ui.phone.recordsquery;

import java.io.Serializable;

/**
 * One trade record of the merchant, as CashierService reads it from a records page.
 */
@SuppressWarnings("serial")
public class RecordDetail implements Serializable {
    /** The POS state of a record; a state the server names otherwise stays null. */
    public enum EPosStatus {
        /**
         * The only state a name can map to; adding a constant here lets setPosStatus accept its
         * exact name.
         */
        RECEIVE_SUCCESS
    }

    /**
     * With no declared serialVersionUID, adding, removing or retyping a field changes the default
     * one, so records serialized before the change no longer deserialize.
     */
    private String dealDateTime, dealTypeName, dealTypeCode, dealAmount, handlingCharge, paymentAccount,
            collectionAccount, status, sysSeq, sid, pasm, paymentMobile, series, isWithDraw, authCode, merchantCode,
            merchantName, posOgName, batchNo, voucherCode, needCancelPwd, busName, tips;
    private EPosStatus posStatus;

    public void setDealDateTime(String value) { dealDateTime = value; }
    public void setDealTypeName(String value) { dealTypeName = value; }
    public String getDealTypeName() { return dealTypeName; }
    public void setDealTyepCode(String value) { dealTypeCode = value; }
    public void setDealAmount(String value) { dealAmount = value; }
    public String getDealAmount() { return dealAmount; }
    public void setHandlingCharge(String value) { handlingCharge = value; }
    public void setPaymentAccount(String value) { paymentAccount = value; }
    public String getPaymentAccount() { return paymentAccount; }
    public void setCollectionAccount(String value) { collectionAccount = value; }
    public void setStatus(String value) { status = value; }
    public void setSysSeq(String value) { sysSeq = value; }
    public String getSysSeq() { return sysSeq; }
    public void setSid(String value) { sid = value; }
    public String getSid() { return sid; }
    public void setPasm(String value) { pasm = value; }
    public void setPaymentMobile(String value) { paymentMobile = value; }
    public String getPaymentMobile() { return paymentMobile; }
    public void setSeries(String value) { series = value; }
    public String getSeries() { return series; }
    public void setIsWithDraw(String value) { isWithDraw = value; }
    public String getIsWithDraw() { return isWithDraw; }
    public void setAuthCode(String value) { authCode = value; }
    public void setMerChantCode(String value) { merchantCode = value; }
    public String getMerChantCode() { return merchantCode; }
    public void setMechantName(String value) { merchantName = value; }
    public void setPosOGName(String value) { posOgName = value; }
    public void setBatchNo(String value) { batchNo = value; }
    public void setVoucherCode(String value) { voucherCode = value; }
    public void setNeedCancelPwd(String value) { needCancelPwd = value; }
    public void setBusname(String value) { busName = value; }
    public void setTips(String value) { tips = value; }

    /**
     * Scans every constant and keeps the one whose name equals the text exactly, case included:
     * "RECEIVE_SUCCESS" sets RECEIVE_SUCCESS, while "receive_success", an unknown name or null
     * leaves null. Resetting to null first means a later unknown name clears an earlier state.
     */
    public void setPosStatus(String name) {
        posStatus = null;
        for (EPosStatus state : EPosStatus.values()) {
            if (state.name().equals(name)) {
                posStatus = state;
            }
        }
    }

    public EPosStatus getPosStatus() { return posStatus; }
}
