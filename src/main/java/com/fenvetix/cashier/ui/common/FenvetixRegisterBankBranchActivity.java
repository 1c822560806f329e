package com.fenvetix.cashier.ui.common;

/**
 * The bank-branch choice of the merchant opening.
 */
public class FenvetixRegisterBankBranchActivity {

    /** A place or branch of the list: its name and code. */
    public static class LocalInfo {
        private String name, code;

        public void setName(String name) { this.name = name; }
        public String getName() { return name; }
        public void setCode(String code) { this.code = code; }
        public String getCode() { return code; }
    }
}
