/*
 * Lists the two card kinds a SwiperInfo can record; reset sets the value back to null.
 */
package com.fenvetix.cashier.keys.swiper;

public enum CardType {
    ICCard,
    MSC
}
