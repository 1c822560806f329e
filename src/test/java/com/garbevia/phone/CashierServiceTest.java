/*
 * Exercises the cashier's server calls straight through CashierService, CashierApi and PartnerApi,
 * without any page: query by time window, payment, refund, withdrawal, region and bank lists,
 * merchant registration with pictures, lookups by sid and by card number, reader binding, fees and
 * top-up lists. Every test runs inside one session that the setup opens: a member's top-up intent
 * is validated before any call is made. The tests share the server's seeded records, so counts and
 * totals asserted in one test hold only when each test starts from the same seed. Cards are built
 * as SwiperInfo objects with only a masked number.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.fenvetix.cashier.config.AppConfig;
import com.fenvetix.cashier.keys.swiper.SwiperInfo;
import com.fenvetix.cashier.model.BankInfo;
import com.fenvetix.cashier.model.KeyValueBean;
import com.fenvetix.cashier.model.RegisterInfo;
import com.fenvetix.cashier.model.TradeDetail;
import com.fenvetix.cashier.model.TradeInfo;
import com.fenvetix.cashier.network.api.CashierApi;
import com.fenvetix.cashier.network.api.CashierService;
import com.fenvetix.cashier.network.api.PartnerApi;
import com.fenvetix.cashier.network.api.Region;
import com.fenvetix.cashier.ui.common.FenvetixRegisterBankBranchActivity.LocalInfo;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cashier's server calls that no page makes yet, through CashierService and CashierApi, in a validated order's session. */
@RunWith(RobolectricTestRunner.class)
public class CashierServiceTest {

    /**
     * Merchant number that every payment, withdrawal and record query in this class is filed
     * under.
     */
    private static final String MERCHANT = "822100058120001";
    /**
     * Shell and param are kept from the setup: the shell is handed back in leave(), and param is
     * the order parameter that the registration test attaches to its RegisterInfo.
     */
    private FrameActivityGroup shell;
    private String param;
    private CashierService service;

    /** A member's top-up handed to the cashier, whose order check opens the session. */
    @Before
    public void session() throws Exception {
        // The order must be validated before CashierService.getInstance() is used, because the
        // calls below expect the session that this validation opens.
        shell = CashierRun.member();
        Intent cashier = CashierRun.topUp(shell, "50");
        param = cashier.getStringExtra("param");
        CashierRun.validated(cashier);
        service = CashierService.getInstance();
    }

    @After
    public void leave() {
        CashierRun.leave(shell);
    }

    /**
     * The end time is fixed far in the future, so the only real filter is the start time plus the
     * merchant; the last three arguments are left empty.
     */
    private TradeDetail records(String start) throws Exception {
        return service.queryTransactionPage(start, "2099-12-31 23:59:59", MERCHANT, "1", "", "", "");
    }

    @Test
    public void recordsComeByMerchantAndTimeWithTheirTotals() throws Exception {
        // With the seeded data, a window from the start of 2024 holds two records; the test
        // expects getName to carry that count as "2" and getCode the total of 15500.
        TradeDetail all = records("2024-01-01 00:00:00");
        assertEquals(2, all.getRecords().getTotalCount());
        assertEquals("2", all.getName());
        assertEquals("15500", all.getCode());
        assertEquals("125.0", all.getRecords().getRecordDetailList().get(0).getDealAmount());
        // A one-day window finds only the record S0002; passing "9" as the fourth argument still
        // gives prePage 1 and totalPage 1, since there is one page in all.
        TradeDetail later = service.queryTransactionPage("2024-05-07 00:00:00", "2024-05-07 23:59:59", MERCHANT, "9", "", "", "");
        assertEquals(Arrays.asList("S0002"), Arrays.asList(later.getRecords().getRecordDetailList().get(0).getSysSeq()));
        assertEquals(1, later.getRecords().getPrePage());
        assertEquals(1, later.getRecords().getTotalPage());
    }

    @Test
    public void aTradeIsListedRefundedOnceAndAWithdrawalIsTodaysRecord() throws Exception {
        SwiperInfo card = new SwiperInfo();
        card.setMaskedPan("622202EEEEEE1234");
        // A payment of "2000" raises the record count that records() reports from "2" to "3".
        TradeInfo paid = service.submitTransaction(MERCHANT, card, "2000", "T1");
        assertTrue(paid.isSuccess());
        assertEquals("3", records("2024-01-01 00:00:00").getName());
        // queryResult looks the payment up by the value paid.getCardNo() carries, and its getDate
        // gives the sysSeq that the refund needs.
        String sysSeq = service.queryResult(paid.getCardNo()).getDate();
        assertTrue(service.submitRefund(sysSeq, "", card, "", "", "", "2000").isSuccess());
        // After the refund the count is back to "2", and the test expects getPhone to show one
        // refund and getAddress its amount of 2000.
        TradeDetail after = records("2024-01-01 00:00:00");
        assertEquals("2", after.getName());
        assertEquals("1", after.getPhone());
        assertEquals("2000", after.getAddress());
        // A refund of the same sysSeq is refused, and the refusal text arrives in getOrderId
        // rather than in a message field.
        TradeInfo again = service.submitRefund(sysSeq, "", card, "", "", "", "2000");
        assertFalse(again.isSuccess());
        assertEquals("原交易不存在或已撤销", again.getOrderId());

        // A withdrawal of "1000" comes back in the list as dealAmount "10.0", so amounts are sent
        // in hundredths and listed in whole units; the same holds for the "125.0" above.
        assertTrue(service.submitWithdraw(MERCHANT, "6222020000001234", card, "1000", "B1", "POS1", "V1").isSuccess());
        // The empty filter and null argument list every record of the merchant; the withdrawal is
        // expected to be the only one, flagged by isWithDraw "true".
        TradeDetail withdrawals = service.queryAllRecords(MERCHANT, "", null);
        assertEquals(1, withdrawals.getRecords().getRecordDetailList().size());
        assertEquals("10.0", withdrawals.getRecords().getRecordDetailList().get(0).getDealAmount());
        assertEquals("true", withdrawals.getRecords().getRecordDetailList().get(0).getIsWithDraw());
    }

    @Test
    public void regionsBanksBranchesAndDictionariesComeFromTheLists() throws Exception {
        // queryRegionTree returns an untyped list, so the assignment is unchecked; the children
        // are cast to Region one by one.
        @SuppressWarnings("unchecked")
        List<Region> regions = service.queryRegionTree("G_MT_AREA");
        assertEquals("广东省", regions.get(0).getName());
        Region city = (Region) regions.get(0).getChildren().get(0);
        assertEquals(2, city.getChildren().size());
        assertEquals("深圳市", ((LocalInfo) service.queryBankBranches("440000").get(0)).getName());
        // rawValue holds the parsed JSON of the answer, so the caller casts it to the shape it
        // expects, here an array of two branches.
        JSONArray branches = (JSONArray) service.queryBankList("ICBC", "440300").rawValue;
        assertEquals(2, branches.length());
        assertEquals("中国建设银行", ((BankInfo) service.queryCategories().get(1)).getBankName());
        assertEquals("中国工商银行", service.queryBankInfo("6222020000001234").getCardName());
        // A card number whose prefix matches no bank is reported as not successful rather than
        // raising an error.
        assertFalse(service.queryBankInfo("9999990000001234").isSuccess());
        assertEquals("400-800-1234", service.queryCustomerTel());
        // The customer number read through CashierService matches the one read from the "tel"
        // parameter, so both read the same value.
        assertEquals("400-800-1234", CashierApi.getInstance().getParameter("tel", "G_CSH").rawValue);
    }

    @Test
    public void theMerchantsRegistrationAndPicturesAreKept() throws Exception {
        // The two byte arrays differ in content and length, so reading back the second picture
        // proves the right one was stored.
        byte[] front = {1, 2, 3}, back = {4, 5};
        CashierApi api = CashierApi.getInstance();
        // "0000" is the success key that every upload and submit in this test checks for.
        assertEquals("0000", api.uploadIdCardImages("", front, back, "张三", "ID", "440301199001011234", "z@example.com").key);
        RegisterInfo info = new RegisterInfo();
        info.setParam(param);
        info.setRealName("张三");
        info.setBusinessName("张三小店");
        TradeInfo applied = service.submitMerchantInfo(info);
        assertTrue(applied.isSuccess());
        // The security parameter needed by submitPay is taken from the extra JSON of the merchant
        // submission, so the submission must succeed first.
        String securityParam = applied.getExtra().getString("securityParam");
        assertEquals("0000", api.submitPay(securityParam).key);

        RegisterInfo saved = service.queryMerchantInfo();
        assertTrue(saved.isSuccess());
        assertEquals("张三小店", saved.getBusinessName());
        // Querying the saved merchant sets the static AppConfig.merchantStatus to 1 as a side
        // effect.
        assertEquals(1, AppConfig.merchantStatus);
        InputStream photo = api.getUserIdCardImage("", AppConfig.Endpoints.CHANNEL_KEY, saved.getPicPath2());
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // The stream is read one byte at a time until read() returns -1, which collects the whole
        // picture.
        for (int b; (b = photo.read()) >= 0; ) {
            read.write(b);
        }
        assertEquals(Arrays.toString(back), Arrays.toString(read.toByteArray()));
        // The business-status call reports the same status 1 as the JSON string "1".
        assertEquals("1", ((JSONObject) service.queryBusinessStatus().rawValue).getString("merchantStatus"));

        // Each upload returns the name under which the server keeps the bytes; the same front
        // picture is uploaded twice and gets its own name each time.
        String[] pics = {service.uploadImageBytes(front), service.uploadImageBytes(back), service.uploadImageBytes(front)};
        assertEquals("0000", service.uploadMerchantPics(Arrays.asList(pics)).key);
        // A list that names a picture never uploaded is refused as a whole with key "0402".
        assertEquals("0402", service.uploadMerchantPics(Arrays.asList(pics[0], pics[1], "none.jpg")).key);
        assertEquals("S0001", ((JSONObject) service.queryTicket("TK0001").rawValue).getString("sysSeq"));
        // The account balance of 15500 is the same total that the time-window query reports in
        // getCode.
        assertEquals(15500, ((JSONObject) service.queryAccountInfo().rawValue).getLong("balance"));
    }

    @Test
    public void aRecordedPaymentIsFoundByItsSidAndByItsCard() throws Exception {
        SwiperInfo card = new SwiperInfo();
        card.setMaskedPan("6222021234567890128");
        TradeInfo paid = service.submitTransaction(MERCHANT, card, "2000", "T1");
        CashierApi api = CashierApi.getInstance();
        // The payment is looked up by the value in getCardNo, which the partner lists below return
        // as "sid", and it gives back the payment's time.
        TradeInfo status = api.queryTransStatus("1", "18X", card, paid.getCardNo(), "");
        assertTrue(status.isSuccess());
        assertEquals(paid.getTime(), status.getTime());
        TradeInfo detail = api.queryTransDetail("1", "18X", card, paid.getCardNo(), "", "", "", "");
        assertEquals(paid.getCardNo(), detail.getCardNo());
        // The detail's extra JSON keeps the amount as it was submitted, "2000", not converted to
        // units.
        assertEquals("2000", detail.getExtra().getString("dealAmount"));
        assertEquals("原交易不存在", api.queryTransStatus("1", "18X", card, "999999", "").getOrderId());

        PartnerApi partner = PartnerApi.getInstance();
        // The card number is given with spaces, yet the search still finds the one payment made
        // with the unspaced number, so spaces are ignored in the match.
        JSONArray byCard = (JSONArray) partner.queryTransByPan("18X", "", "", "C1", "1", "6222 0212 3456 7890 128").rawValue;
        assertEquals(1, byCard.length());
        assertEquals(paid.getCardNo(), byCard.getJSONObject(0).getString("sid"));
        // Searching by the plain card number with currency code "156" returns the same array,
        // compared as JSON text.
        assertEquals(byCard.toString(), partner.queryBankTrans("18X", "", "", "C1", "1", "", "", "", "6222021234567890128", "156").rawValue.toString());
        // Asking for "2" returns the two newest records, newest first: the payment just made and
        // then the seeded S0003.
        JSONArray latest = (JSONArray) partner.commitBankCustomerTrans("18X", "", "", "C1", "1", "2").rawValue;
        assertEquals(2, latest.length());
        assertEquals(paid.getCardNo(), latest.getJSONObject(0).getString("sid"));
        assertEquals("S0003", latest.getJSONObject(1).getString("sysSeq"));
    }

    @Test
    public void theUsersReaderIsBoundAndHisCardsCarryTheirMemo() throws Exception {
        CashierApi api = CashierApi.getInstance();
        String login = AppConfig.user.loginName;
        // Binding the reader serial to the logged-in user echoes the login name back in the JSON.
        KeyValueBean bound = api.bindPsamCardToUser(login, "QV30E00000002", "", "", "", "", "");
        assertEquals(login, ((JSONObject) bound.rawValue).getString("loginName"));
        // Binding the same serial to a different login is refused with key "0102", so a reader
        // stays with the user it was bound to.
        assertEquals("0102", api.bindPsamCardToUser("C999", "QV30E00000002", "", "", "", "", "").key);

        // The memo set on card "22" is read back in the card record, while an unknown card "99"
        // gets key "0202".
        assertEquals("0000", api.updateUserCard("22", login, "还款卡").key);
        assertEquals("还款卡", ((JSONArray) api.getUserCardRecord(login, "22").rawValue).getJSONObject(0).getString("cardMemo"));
        assertEquals("0202", api.updateUserCard("99", login, "无").key);
        // The credit-card list, queried with empty filters, holds a single card, the same number
        // used in the fee query below.
        JSONArray credit = (JSONArray) api.getXykhkCardRecord("", "").rawValue;
        assertEquals(1, credit.length());
        assertEquals("4367420010002345678", credit.getJSONObject(0).getString("cardNo"));
    }

    @Test
    public void feesBusinessesTopUpsAndReaderModelsComeFromTheLists() throws Exception {
        CashierApi api = CashierApi.getInstance();
        // The fee query returns the minimum fee as the text "2.00", not as a number.
        assertEquals("2.00", ((JSONObject) api.getFee("XYKHK", "4367420010002345678", "CCB", "XYKHK").rawValue).getString("minFee"));
        assertEquals("信用卡还款", ((JSONObject) api.getBusiDesc("XYKHK").rawValue).getString("busName"));
        // An unknown business code gets key "0501" instead of a description.
        assertEquals("0501", api.getBusiDesc("NONE").key);
        // The top-up amounts depend on the phone number: one number gets a single amount of "50",
        // another gets a code that differs from the first.
        JSONArray mobile = (JSONArray) api.getRechargeAmount("13800138000").rawValue;
        assertEquals(1, mobile.length());
        assertEquals("50", mobile.getJSONObject(0).getString("amount"));
        assertEquals("CUCC100", ((JSONArray) api.getRechargeAmount("13012345678").rawValue).getJSONObject(0).getString("code"));
        JSONArray numbers = (JSONArray) api.getRechargeMobile(AppConfig.user.mobile).rawValue;
        assertEquals(2, numbers.length());
        assertEquals("妈妈", numbers.getJSONObject(0).getString("mobileMark"));
        // The reader models are listed by type: type "2" has one model and type "3" has at least
        // two.
        assertEquals(1, ((JSONArray) api.getShuakaqiList("2").rawValue).length());
        assertEquals("QV30E_USB", ((JSONArray) api.getShuakaqiList("3").rawValue).getJSONObject(1).getString("name"));
    }
}
