package com.fenvetix.cashier.ui.core;

/**
 * The cashier's businesses; PARAM_VALIDATION is the check of the caller's order and DEVICE_BIND the merchant opening.
 */
public enum BusinessCode {
    COLLECTION, MERCHANT_RECHARGE, REVOCATION, BALANCE_QUERY, PHONE_RECHARGE, REMITTANCE, CREDIT_CARD_PAYMENT,
    RECORD_QUERY, PARAM_VALIDATION, DEVICE_BIND
}
