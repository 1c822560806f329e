/*
 * Holds the state of a balance query and turns it into label and value rows for the confirm, bill
 * and result screens. Before the query, getConfirmInfo shows the card row, masked only when a card
 * number is known, plus a balance row with a waiting note. After unpackTransResult parses the
 * response's "amount" into balance, getBillInfo (which getResultInfo also returns) shows the
 * masked card and the formatted balance. A null balance, which setBalance(null) restores, makes
 * the balance row carry a failure note instead of a value.
 */
package com.fenvetix.cashier.ui.phone.balance;

import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.util.CardUtil;
import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.payment.TransactionParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryBalanaceInfo extends PaymentInfo {
   private String cardAccount;
   private String balance;


    public String getBalance() {
        return balance;
    }

    @Override
    public List getBillInfo() {
        List<TransactionParams> list = new ArrayList<TransactionParams>();
        list.add(new TransactionParams("银行卡卡号:", CardUtil.maskCardNo(this.getCardAccount()), false));
        // Balance stays null until a response is unpacked, so a failed or unfinished query gets a
        // row with a null value and an extra note rather than a formatted amount.
        if(balance == null) {
            TransactionParams params =new TransactionParams("银行卡余额:", null);
            params.setExtra("查询失败");
            list.add(params);
        } else {
            list.add(new TransactionParams("银行卡余额:", AccountUtil.formatAmount(balance),true));
        }
        return list;
    }

    public String getCardAccount() {
        return cardAccount;
    }

    @Override
    public List getConfirmInfo() {
        List<TransactionParams> list = new ArrayList<TransactionParams>();
        // A null or empty account gives a null value instead of calling maskCardNo, so the row
        // relies on its extra hint until a card is read.
        String cardno = this.getCardAccount() == null || "".equals(this.getCardAccount())? null : CardUtil.maskCardNo(this.getCardAccount());
        TransactionParams params =new TransactionParams("银行卡卡号:", cardno);
        params.setExtra("刷卡或插卡后自动显示卡号");
        list.add(params);
        params =new TransactionParams("银行卡余额:", null);
        params.setExtra("等待查询交易");
        list.add(params);
        return list;
    }

    @Override
    public String getRepayName() {
        return "查询";
    }

    @Override
    public List getResultInfo() {
        // The result screen shows the same rows as the bill.
        return getBillInfo();
    }

    @Override
    public String getSwipeAmount() {
        // A balance query moves no money, so no amount is given to the swipe screen.
        return "";
    }

    @Override
    public String getTransTitle() {
        return "余额查询";
    }

    @Override
    public String getTransTypeName() {
        return "余额查询";
    }

    @Override
    public boolean isSignatureNeeded() {
        return false;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCardAccount(String cardAccount) {
        this.cardAccount = cardAccount;
    }

    @Override
    public void unpackTransResult(JSONObject result) {
        // The base class unpacks its own fields first, and then only the balance is read here.
        super.unpackTransResult(result);
        // A missing "amount" key gives an empty string to parseAmount instead of throwing.
        String strBalance = result.optString("amount", "");
        balance = AccountUtil.parseAmount(strBalance);
    }
}
