package com.fenvetix.cashier.core;

import com.fenvetix.cashier.model.OpenBankInfo;

/**
 * The cashier's local data. The app ships no card-number (BIN) table, so a card's bank is never known locally and
 * the merchant picks it from the bank list.
 */
public class CashierDataDao {
    public OpenBankInfo queryBankNameByCardId(String cardNo) {
        return null;
    }
}
