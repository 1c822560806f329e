package com.fenvetix.cashier.ui.component;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps spaces out of a field: a typed or pasted space is taken out again. */
public class SpaceTextWatcher implements TextWatcher {
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        for (int i = s.length() - 1; i >= 0; i--) {
            if (i < s.length() && s.charAt(i) == ' ') {
                s.delete(i, i + 1);
            }
        }
    }
}
