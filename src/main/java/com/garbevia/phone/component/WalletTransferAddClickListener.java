/*
 * Validates the transfer form that names a receiving shop and, if it passes, starts a
 * WalletTransferAddTask with the single request name "WalletTranApply". The checks run in order:
 * amount, amount format, receiving shop number, then payment password. The first failure shows a
 * toast and stops.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.Toast;

import java.util.regex.Matcher;

class WalletTransferAddClickListener implements View.OnClickListener {
    final WalletTransferAddLayout layout;

    WalletTransferAddClickListener(WalletTransferAddLayout walletTransferAddLayout) {
        super();
        layout = walletTransferAddLayout;
    }

    @Override
    public void onClick(View view) {

        // An empty amount sets the field to "0" and returns without submitting. A repeat click
        // then checks "0" against the patterns.
        if (layout.alterMoneyInput.getText().toString().equals("") || layout.alterMoneyInput.getText().toString() == null) {
            Toast.makeText(layout.context, "转账金额不能为空", Toast.LENGTH_LONG).show();
            layout.alterMoneyInput.setText("0");
            return;
        }

        // The whole amount text must match at least one of the layout's three patterns, tested
        // with matches() rather than find().
        Matcher numberMatcher = layout.integerPattern.matcher(layout.alterMoneyInput.getText().toString());
        Matcher decimalMatcher = layout.decimalPattern.matcher(layout.alterMoneyInput.getText().toString());
        Matcher validDecimalMatcher = layout.smallDecimalPattern.matcher(layout.alterMoneyInput.getText().toString());
        // the amount must match at least one of the accepted formats
        if (numberMatcher.matches() == false && decimalMatcher.matches() == false && validDecimalMatcher.matches() == false) {
            Toast.makeText(layout.context, "金额输入错误", Toast.LENGTH_LONG).show();
            return;
        }

        // The shop number is checked only for emptiness, not for format.
        if (layout.shopNoInput.getText().toString().equals("") || layout.shopNoInput.getText().toString() == null) {
            Toast.makeText(layout.context, "接收店铺编号不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        if (layout.pwd2Input.getText().toString().toLowerCase().equals("") || layout.pwd2Input.getText().toString().toLowerCase() == null) {
            Toast.makeText(layout.context, "请输入支付密码", Toast.LENGTH_LONG).show();
            return;
        }

        // A new task is made on each click because an AsyncTask can be executed only once. The
        // task reads the amount, shop and password back from the layout.
        new WalletTransferAddTask(layout).execute(new String[] { "WalletTranApply" });
    }
}
