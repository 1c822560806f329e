/*
 * Marker type; the controller only stores the listener it receives.
 */
package com.fenvetix.reader2;

public interface TransactionListener {}
