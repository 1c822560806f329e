/*
 * Keeps the bank account number field digits-only. beforeTextChanged saves the text before each
 * edit. afterTextChanged then restores that saved text if a character other than a digit or
 * whitespace appears; otherwise it strips any spaces.
 */
package com.fenvetix.cashier.ui.common;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CorrectMerchantInfoActivity$10 implements TextWatcher {
    final CorrectMerchantInfoActivity activity;
    /**
     * The caret position is captured once, when the watcher is built, and both corrective branches
     * reuse it.
     */
    int cursorIndex;
    String before;

    CorrectMerchantInfoActivity$10(CorrectMerchantInfoActivity activity) {
        this.activity = activity;
        cursorIndex = activity.bankAccountNo.getSelectionEnd();
    }

    @Override
    public void afterTextChanged(Editable edit) {
        StringBuffer str = new StringBuffer(edit.toString());
        String first = str.toString();
        // anything left after removing the digits means invalid input: restore the previous text
        Matcher m = Pattern.compile("[\\d]").matcher(str);
        if (!"".equals(m.replaceAll("").trim())) {
            activity.bankAccountNo.setText(before);
            activity.bankAccountNo.setSelection(cursorIndex);
            return;
        }
        // Example: "6222 0201" passes the digit check because trim removes the leftover space, and
        // it is rewritten as "62220201". That setText runs this watcher again, and the second pass
        // finds nothing to change.
        if (first.contains(" ")) {
            activity.bankAccountNo.setText(first.replace(" ", ""));
            activity.bankAccountNo.setSelection(cursorIndex);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        before = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
