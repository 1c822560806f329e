/*
 * Validates the withdrawal form on click and calls the layout's loadWithdrawAdd once the amount
 * and password pass. The checks run in a fixed order, and the first one that fails shows a toast
 * and stops the rest.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.Toast;

import java.util.regex.Matcher;

class AccountWithdrawClickListener implements View.OnClickListener {
    final AccountWithdrawLayout layout;

    AccountWithdrawClickListener(AccountWithdrawLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        // An empty amount shows a toast and writes "0" into the field. The next click then goes on
        // to the format check instead of stopping here again.
        if (layout.outMoneyInput.getText().toString().equals("") || layout.outMoneyInput.getText().toString() == null) {
            Toast.makeText(layout.context, "提现金额不能为空", Toast.LENGTH_LONG).show();
            layout.outMoneyInput.setText("0");
            return;
        }

        // Each of the layout's three patterns is tested against the whole text with matches(). Any
        // single match is enough.
        Matcher numberMatcher = layout.integerAmountPattern.matcher(layout.outMoneyInput.getText().toString());
        Matcher decimalMatcher = layout.decimalAmountPattern.matcher(layout.outMoneyInput.getText().toString());
        Matcher validDecimalMatcher = layout.smallDecimalPattern.matcher(layout.outMoneyInput.getText().toString());
        // the amount must match at least one of the accepted formats
        if (numberMatcher.matches() == false && decimalMatcher.matches() == false && validDecimalMatcher.matches() == false) {
            Toast.makeText(layout.context, "金额输入错误", Toast.LENGTH_LONG).show();
            return;
        }

        // Only emptiness is checked here. The password text itself is not used by this listener.
        if (layout.passwordInput.getText().toString().toLowerCase().equals("") || layout.passwordInput.getText().toString().toLowerCase() == null) {
            Toast.makeText(layout.context, "密码不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        layout.loadWithdrawAdd();
    }
}
