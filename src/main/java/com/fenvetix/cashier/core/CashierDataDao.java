/*
 * Finds a card's issuing bank by matching the card number against the BIN table in a raw JSON
 * resource. The table is read and parsed afresh on every lookup, and nothing is cached between
 * calls.
 */
package com.fenvetix.cashier.core;

import android.content.Context;

import com.fenvetix.cashier.model.OpenBankInfo;
import com.fenvetix.cashier.util.AccountUtil;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cashier's local data: the card-number prefixes (BINs) of the banks, shipped as raw/fenvetix_card_bins.
 */
public class CashierDataDao {
    private final Context context;

    public CashierDataDao(Context context) {
        this.context = context;
    }

    /** The bank whose BIN the card number starts with (the longest one); null when none does. */
    public OpenBankInfo queryBankNameByCardId(String cardNo) {
        OpenBankInfo found = null;
        // Length of the best prefix so far. A prefix must be strictly longer to win, so of two
        // equal-length matches the earlier array entry stays. Example: for card 1234567890 with
        // bins 1234 then 123456, the second replaces the first.
        int longest = 0;
        try {
            JSONArray bins = bins();
            for (int i = 0; i < bins.length(); i++) {
                JSONObject bin = bins.getJSONObject(i);
                String prefix = bin.getString("bin");
                if (cardNo.startsWith(prefix) && prefix.length() > longest) {
                    longest = prefix.length();
                    found = new OpenBankInfo();
                    found.bankCode = bin.getString("bankCode");
                    found.bankName = bin.getString("bankName");
                    found.bankNo = bin.getString("bankNo");
                }
            }
        } catch (JSONException e) {
            AccountUtil.logError(e);
        }
        return found;
    }

    private JSONArray bins() throws JSONException {
        int id = context.getResources().getIdentifier("fenvetix_card_bins", "raw", context.getPackageName());
        InputStream in = context.getResources().openRawResource(id);
        // The \A delimiter makes the whole stream one token; an empty resource yields "[]" and so
        // no match.
        try (Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONArray(text.hasNext() ? text.next() : "[]");
        }
    }
}
