/*
 * Stores a key and value pair with optional extras: a numeric code, forced and verified flags, and
 * an extra string. Each constructor sets the key and value plus one group of extras. The rest keep
 * their defaults: -1 for code, false for the flags and null for extra. Setters can change any
 * field afterwards.
 */
package com.fenvetix.cashier.payment;

public class TransactionParams {
    /**
     * -1 remains the code whenever a constructor without a code argument is used.
     */
    private int code = -1;
    private boolean forced;
    private String key;

    private boolean verified;
    private String value;
    private String extra;

    public TransactionParams() {

    }

    public TransactionParams(String k, String v) {
        this.key = k;
        this.value = v;

    }

    public TransactionParams(String k, String v, int code) {
        this.key = k;
        this.value = v;
        this.code = code;

    }


    public TransactionParams(String k, String v, int code, boolean force) {
        this.key = k;
        this.value = v;
        this.code = code;
        this.forced = force;
    }

    public TransactionParams(String k, String v, String extra) {
        this.key = k;
        this.value = v;
        this.extra = extra;
    }

    public TransactionParams(String key, String value, boolean verified) {
        this.key = key;
        this.value = value;
        this.verified = verified;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
