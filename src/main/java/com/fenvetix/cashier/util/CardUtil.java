package com.fenvetix.cashier.util;

public class CardUtil {

    /** The first six and last four digits with the middle masked; a number too short to mask as it is ("" for null). */
    public static String maskCardNo(String cardNo) {
        if (cardNo == null || cardNo.length() <= 10) {
            return cardNo == null ? "" : cardNo;
        }
        return cardNo.substring(0, 6) + "******" + cardNo.substring(cardNo.length() - 4);
    }
}
