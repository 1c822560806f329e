/*
 * Mutable holder of the card-request fields that SerializedRequest encodes into its payload.
 * EmvProcessor fills it with amounts as minor-unit digit strings, a pin flag of 1 or 0, and card
 * type 6 just before the request. Amounts that were never set stay null.
 */
package com.b.c.emv;

import com.b.device.tlv.ChannelHolder;

public class EmvRequestParams extends ChannelHolder {

    private int transType;
    private int amountFlag;
    private int pinFlag;
    private int cardType;
    private String amount;
    private String terminalAmount;

    public void setAmountFlag(int amountFlag) {
        this.amountFlag = amountFlag;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setTerminalAmount(String terminalAmount) {
        this.terminalAmount = terminalAmount;
    }

    public void setPinFlag(int pinFlag) {
        this.pinFlag = pinFlag;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }
}
