/*
 * Two-valued status of a card read, held by CardReadOutcome.
 */
package com.b.device.card.status;

public enum CardReadStatus {

    SUCCESS, FAIL

}
