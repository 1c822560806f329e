/*
 * Logs in as shop member C200002 and unlocks with a pay password before each test, then fills the
 * new-member forms through fill and submits them. Results are read back from the server's JSON
 * data: member finds a customer by number in members, and the open-shop test counts the orders
 * array. form and page keep the opened activity and its decor view between fill calls in one test,
 * so a second fill reuses the same open form.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.garbevia.phone.shopfuxiao.AddCustomerFirstSaleFormConfirmActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop's forms that register a new member: the first sale (direct and online) and the open-shop form. */
@RunWith(RobolectricTestRunner.class)
public class NewMemberFormTest {

    private FrameActivityGroup shell;
    /**
     * Null until the first fill opens a form; later fill calls in the same test reuse it and
     * ignore their cell label.
     */
    private Activity form;
    private View page;

    @Before
    public void login() throws Exception {
        // The same pay password is typed later into each form's password field by fill.
        shell = AppRun.unlock(AppRun.login("C200002", "112233"), "pay202");
    }

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /**
     * Linear search by CustomerNO; it returns null when no member matches, which tests use to show
     * that nothing was registered.
     */
    private static JSONObject member(String customerNo) throws Exception {
        JSONArray members = AppRun.server().data().getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("CustomerNO").equals(customerNo)) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    /** Opens the form, waits for its new number, fills the new member in below C100001. */
    private String fill(String cell, int recommendButton, String name) throws Exception {
        if (form == null) {
            AppRun.tap(shell, cell);
            form = AppRun.page(shell);
            page = form.getWindow().getDecorView();
        }
        // The form assigns its new number after it opens; the test waits for it and then idles 500
        // ms before typing.
        AppRun.until(AppRun.filled(page, R.id.etCustomerNO));
        AppRun.idleFor(500);
        AppRun.type(page, R.id.etFullName, name);
        AppRun.type(page, R.id.etRecommendNO, "C100001");
        AppRun.type(page, R.id.etRecommendFullName, "张丽华");
        // The recommend button is tapped after the recommender's number and name are typed, and
        // the parent number field is filled as a result, so the test waits for it.
        form.findViewById(recommendButton).performClick();
        AppRun.until(AppRun.filled(page, R.id.etParnetNO));
        AppRun.type(page, R.id.etCardNO, "440106199001010011");
        AppRun.type(page, R.id.etMobile, "13700001234");
        AppRun.type(page, R.id.fuxiao_extra_panel_saleFormOne_Edit, "500");
        AppRun.type(page, R.id.fuxiao_extra_panel_pwd2_Edit, "pay202");
        // Returns the number the form assigned so the caller can look the member up.
        return SaleFormTest.text(page, R.id.etCustomerNO);
    }

    @Test
    public void aFirstSaleRegistersTheMemberDirectlyAndOnline() throws Exception {
        // An empty name is given first so the first confirm is refused with the name prompt, and
        // the confirm after typing a name succeeds.
        String number = fill("新会员报单", R.id.btn_leftend_a1, "");
        form.findViewById(R.id.fuxiao_intake_btnConfirm).performClick();
        AppRun.toast("请输入会员姓名！");
        AppRun.type(page, R.id.etFullName, "王芳");
        form.findViewById(R.id.fuxiao_intake_btnConfirm).performClick();
        AppRun.toast("报单成功!");
        assertEquals("王芳", member(number).getString("FullName"));
        assertEquals("普通经销商", member(number).getString("Qualification"));

        // A second fill on the same form must yield a different number; that member is sent with
        // the online order button and finished through SaleFormTest.online.
        String next = fill("新会员报单", R.id.btn_leftend_a1, "赵强");
        assertTrue(!next.equals(number));
        form.findViewById(R.id.fuxiao_intake_btnOnlineOrder).performClick();
        SaleFormTest.online(shell, AddCustomerFirstSaleFormConfirmActivity.class);
        assertEquals("赵强", member(next).getString("FullName"));
    }

    @Test
    public void aNewMemberWithoutAMobileNumberIsNotSubmitted() throws Exception {
        String number = fill("新会员报单", R.id.btn_leftend_a1, "王芳");
        // Clearing the mobile number after fill makes the confirm fail, and member finds nothing
        // for the assigned number.
        AppRun.type(page, R.id.etMobile, "");
        form.findViewById(R.id.fuxiao_intake_btnConfirm).performClick();
        AppRun.toast("请输入手机号码！");
        assertTrue(member(number) == null);
    }

    @Test
    public void anOpenShopFormRegistersTheMember() throws Exception {
        String number = fill("开店报单", R.id.btn_leftend, "孙丽");
        // The open-shop form also shows a new shop number, S000006.
        assertEquals("S000006", SaleFormTest.text(page, R.id.fuxiao_intake_entityNO_Txt));
        android.widget.Spinner region = (android.widget.Spinner) page.findViewById(R.id.region);
        // The last region is picked, and the idle time lets the goods list follow that choice.
        region.setSelection(region.getCount() - 1);
        AppRun.idleFor(500);
        android.widget.ListView goods = (android.widget.ListView) page.findViewById(R.id.list_goods);
        // The third control of the stepper in goods row 0 is tapped to put that item on the order.
        AppRun.rows(goods, 1); // its row is not on screen
        ((android.view.ViewGroup) ((android.view.ViewGroup) AppRun.row(goods, 0).findViewById(R.id.num_stepper)).getChildAt(0)).getChildAt(2).performClick();
        JSONArray orders = AppRun.server().data().getJSONArray("orders");
        // Counted before the submit, so exactly one new order is expected, its first detail
        // carrying ProductID 10014.
        int before = orders.length();
        form.findViewById(R.id.fuxiao_intake_btnConfirm).performClick();
        AppRun.toast("报单成功!");
        assertEquals("孙丽", member(number).getString("FullName"));
        assertEquals(before + 1, orders.length());
        assertEquals(10014, orders.getJSONObject(before).getJSONArray("Details").getJSONObject(0).getInt("ProductID"));
    }

    @Test
    public void anOpenShopFormWithGoodsButNoWayOfDeliveryIsNotSubmitted() throws Exception {
        // The distribution type dictionary is emptied before the form opens, so an order with
        // goods has no delivery choice and the confirm is refused.
        AppRun.server().data().getJSONObject("dictionaries").put("distributiontype", new JSONArray());
        String number = fill("开店报单", R.id.btn_leftend, "孙丽");
        android.widget.Spinner region = (android.widget.Spinner) page.findViewById(R.id.region);
        region.setSelection(region.getCount() - 1);
        AppRun.idleFor(500);
        android.widget.ListView goods = (android.widget.ListView) page.findViewById(R.id.list_goods);
        AppRun.rows(goods, 1);
        ((android.view.ViewGroup) ((android.view.ViewGroup) AppRun.row(goods, 0).findViewById(R.id.num_stepper)).getChildAt(0)).getChildAt(2).performClick();
        form.findViewById(R.id.fuxiao_intake_btnConfirm).performClick();
        AppRun.toast("请选择配送方式！");
        assertTrue(member(number) == null);
    }
}
