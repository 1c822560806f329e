package com.fenvetix.cashier.core;

/**
 * Hears the outcome of a reader's online check (OnlineVerifyTask).
 */
public interface VerifyCallback {
    void onStart();

    void onSuccess();

    void onFailure(int code, String message);
}
