package com.fenvetix.cashier.payment.base;

import java.util.List;

import org.json.JSONObject;

/**
 * A business's order: filled from the validated order, and showing its bill, confirmation and result rows
 * (TransactionParams) and its names.
 */
public interface ValidateResultUnpacker {
    void unpackValidateResult(JSONObject jsonObject);

    List getBillInfo();

    List getConfirmInfo();

    List getResultInfo();

    String getRepayName();

    String getSwipeAmount();

    String getTransTitle();

    String getTransTypeName();

    boolean isSignatureNeeded();
}
