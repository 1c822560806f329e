/*
 * A plain holder for one bank account's details. Every field starts as an empty string, not null.
 */
package com.fenvetix.cashier.ui.common;

class BankInfo {
    public String accountName = "";
    public String accountNo = "";
    public String bankBranchCode = "";
    public String bankName = "";
    public String bankNo = "";
    public String bankbranch = "";
    public String provinceCode = "", provinceName = "", areaCode = "", areaName = "", bankCode = "";
}
