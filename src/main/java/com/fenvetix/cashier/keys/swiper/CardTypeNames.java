/*
 * Holds the display labels that SwiperInfo.setTypeName picks for type "D", type "C" and any other
 * value.
 */
package com.fenvetix.cashier.keys.swiper;

class CardTypeNames {

    public static final String CREDIT_CARD_NAME = "信用卡";
    public static final String DEBIT_CARD_NAME = "储蓄卡";
    public static final String BANK_CARD_NAME = "银行卡";

    private CardTypeNames() {
        // Prevent instantiation
    }
}
