/*
 * Builds the label and value rows for a collection payment. The confirm screen shows the amount to
 * collect and the merchant's settlement account, formatted by settlement type. The bill and result
 * screens show the merchant name, order id, masked paying card, amount and time. Merchant data is
 * read from AppConfig.merchant each time the rows are built, and the transaction requires a
 * signature.
 */
package com.fenvetix.cashier.ui.phone.collection;

import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.util.AccountUtil;
import com.fenvetix.cashier.util.CardUtil;
import com.fenvetix.cashier.payment.PaymentInfo;
import com.fenvetix.cashier.payment.TransactionParams;

import java.util.ArrayList;
import java.util.List;

public class CollectionTransInfo extends PaymentInfo {
    @Override
    public List getBillInfo() {
        List<TransactionParams> list = new ArrayList<TransactionParams>();
        // A null merchant name or order id is shown as an empty string.
        list.add(new TransactionParams("商户名称", AppConfig.merchant.getName()== null? "" :AppConfig.merchant.getName()));
        list.add(new TransactionParams("订单号", orderId == null ? "" : orderId));
        list.add(new TransactionParams("付款卡:", CardUtil.maskCardNo(this.getPaymentCardNo())));
        list.add(new TransactionParams("交易金额:", AccountUtil.formatAmount(this.getAmount()),true));
        // The time comes from AccountUtil.currentDateTime on each call, not from any field of this
        // object.
        list.add(new TransactionParams("交易时间:", AccountUtil.currentDateTime()));
        return list;
    }

    @Override
    public List getConfirmInfo() {
        List<TransactionParams> list = new ArrayList<TransactionParams>();
        // A null amount is shown as an empty string and is not formatted.
        list.add(new TransactionParams("收款金额", getAmount()==null? "" :AccountUtil.formatAmount(this.getAmount()),true));
        String settleInfo ;
        // Settlement type "1" formats the account as a bank account. Any other value, including
        // null, uses the personal account format. The name and account are joined by a newline.
        if("1".equals(AppConfig.merchant.getSettleType())){
            settleInfo =AppConfig.merchant.getSettleName() + "\n"
                        + AccountUtil.formatBankAccount(AppConfig.merchant.getSettleAccount());
        }else {
            settleInfo =AppConfig.merchant.getSettleName() + "\n"
                        + AccountUtil.formatPersonalAccount(AppConfig.merchant.getSettleAccount());

        }
        list.add(new TransactionParams("结算账户",settleInfo));
        return list;
    }

    @Override
    public String getRepayName() {
        return "收款";
    }

    @Override
    public List getResultInfo() {
        // The result screen reuses the bill rows.
        return getBillInfo();
    }

    @Override
    public String getSwipeAmount() {
        return "收款";
    }

    @Override
    public String getTransTitle() {
        return "收款";
    }

    @Override
    public String getTransTypeName() {
        return "收款";
    }

    @Override
    public boolean isSignatureNeeded() {
        // Unlike the balance query, a collection asks for a signature.
        return true;
    }
}
