/*
 * Describes a mobile top-up for the shared payment flow: the rows shown before and after paying,
 * the title, and the amount the reader charges, which is the order's amount itself.
 */
package com.fenvetix.cashier.ui.phone.mobilecharge;

import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.payment.TransactionParams;
import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.util.CardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment info for a mobile top-up: the number topped up (mobile), the operator's top-up product (code) and its
 * amount, paid by a swiped card; no signature is taken.
 */
public class MobileRechargeInfo extends PaymentInfo {
    public String mobile;
    public String code;

    @Override
    public List getBillInfo() {
        List<TransactionParams> list = new ArrayList<TransactionParams>();
        list.add(new TransactionParams("充值号码:", mobile));
        // Masked through CardUtil, e.g. "6222021234567890" shows as "622202******7890"; ten digits
        // or fewer show unmasked, null as "".
        list.add(new TransactionParams("付款卡:", CardUtil.maskCardNo(this.getPaymentCardNo())));
        list.add(new TransactionParams("充值金额:", AccountUtil.formatAmount(this.getAmount()), true));
        // The time is taken at each call, so the result rows show when they were built, not when
        // the trade was made.
        list.add(new TransactionParams("交易时间:", AccountUtil.currentDateTime()));
        return list;
    }

    @Override
    public List getConfirmInfo() {
        List<TransactionParams> list = new ArrayList<TransactionParams>();
        list.add(new TransactionParams("充值号码", mobile));
        // formatAmount gives two decimals, e.g. "50" shows as "50.00".
        list.add(new TransactionParams("充值金额", AccountUtil.formatAmount(this.getAmount()), true));
        return list;
    }

    @Override
    public String getRepayName() {
        return "充值";
    }

    @Override
    public List getResultInfo() {
        return getBillInfo();
    }

    @Override
    public String getSwipeAmount() {
        return getAmount();
    }

    @Override
    public String getTransTitle() {
        return "手机充值";
    }

    @Override
    public String getTransTypeName() {
        return "手机充值";
    }

    @Override
    public boolean isSignatureNeeded() {
        return false;
    }
}
