package com.fenvetix.cashier.model;

import java.io.Serializable;

/** A bank for the merchant's account: its code, name and clearing number, and where the account was opened. */
@SuppressWarnings("serial")
public class OpenBankInfo implements Serializable {
    public String provinceCode, provinceName, areaCode, areaName, bankCode, bankName, bankNo;
}
