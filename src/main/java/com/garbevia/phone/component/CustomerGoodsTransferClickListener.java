/*
 * Checks the goods-transfer form when its button is clicked. If the amount, recipient number and
 * payment password all pass, it starts a CustomerGoodsTransferTask with the WalletTranApply
 * request. Each failed check shows a toast and sends nothing.
 */
package com.garbevia.phone.component;

import android.view.View;
import android.widget.Toast;

import java.util.regex.Matcher;

class CustomerGoodsTransferClickListener implements View.OnClickListener {
    final CustomerGoodsTransferLayout layout;

    CustomerGoodsTransferClickListener(CustomerGoodsTransferLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {

        // An empty amount gets a toast, and "0" is written back into the field. No request is sent
        // on this click.
        if (layout.amountInput.getText().toString().equals("") || layout.amountInput.getText().toString() == null) {
            Toast.makeText(layout.context, "转账金额不能为空", Toast.LENGTH_LONG).show();
            layout.amountInput.setText("0");
        } else {

            Matcher matcher1 = layout.integerPattern.matcher(layout.amountInput.getText().toString());
            Matcher matcher2 = layout.decimalPattern.matcher(layout.amountInput.getText().toString());
            Matcher matcher3 = layout.smallDecimalPattern.matcher(layout.amountInput.getText().toString());
            // The amount is accepted if it matches any one of the layout's three patterns. Only
            // text that matches none of them is rejected.
            if (!matcher1.matches() && !matcher2.matches() && !matcher3.matches()) {
                Toast.makeText(layout.context, "金额输入错误", Toast.LENGTH_LONG).show();
            } else if (layout.recipientNoInput.getText().toString().equals("") || layout.recipientNoInput.getText().toString() == null) {
                Toast.makeText(layout.context, "接收会员编号不能为空", Toast.LENGTH_LONG).show();
            } else if (layout.pwdInput.getText().toString().toLowerCase().equals("") || layout.pwdInput.getText().toString().toLowerCase() == null) {
                Toast.makeText(layout.context, "请输入支付密码", Toast.LENGTH_LONG).show();
            } else {

                // A new task is built on every click because an AsyncTask instance can be executed
                // only once.
                new CustomerGoodsTransferTask(layout).execute("WalletTranApply");
            }
        }
    }
}
