/*
 * Covers the member network and message pages: a member logs in, pages are opened through
 * AppRun.open with a group label and an item label, and list rows are read through the cell
 * helper. The tree tests tap a row's icon to expand it and its title to reload the tree from that
 * node, checking the row count after each step. One test edits the members in
 * AppRun.server().data() before login so the pages show the edited values; the register and
 * message tests reopen list pages to find the records they created. The shell each test opens is
 * closed by leave.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The downline, the two network trees, a new member, the static network pages and the message box. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMessageTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /**
     * Reads the text of view id in the given list row; rows count from 0.
     */
    private static String cell(ListView list, int row, int id) {
        return SaleFormTest.text(AppRun.row(list, row), id);
    }

    @Test
    public void theDownlineShowsEachMembersRecommender() throws Exception {
        // For C200001 the downline's row 1 is expected to be C300001, with C100001 as both
        // recommender and parent.
        shell = AppRun.login("C200001", "654321");
        ListView list = (ListView) AppRun.open(shell, "会员网络", "我的下线").findViewById(R.id.customerList_listview);
        AppRun.rows(list, 2);
        assertEquals("C300001", cell(list, 1, R.id.customerList_customerNoView));
        assertEquals("C100001", cell(list, 1, R.id.customerList_recommendNoView));
        assertEquals("C100001", cell(list, 1, R.id.customerList_parentNoView));
        assertEquals("2024-06-18", cell(list, 1, R.id.customerList_addDateView));
    }

    @Test
    public void bothTreesExpandAndReloadFromATappedNode() throws Exception {
        shell = AppRun.login("C200001", "654321");
        // Both trees go through the same steps, so either page must keep its tree list as the
        // first child of layout_body.
        for (String tree : new String[] {"安置网络", "推荐网络"}) {
            View page = AppRun.open(shell, "会员网络", tree);
            ListView list = (ListView) ((ViewGroup) page.findViewById(R.id.layout_body)).getChildAt(0);
            AppRun.rows(list, 1);
            assertTrue(cell(list, 0, R.id.tree_view_item_title).contains("C200001"));
            // Tapping the root row's icon expands it from 1 row to 2, and the new row's title
            // starts with its level, 2, then C100001.
            AppRun.row(list, 0).findViewById(R.id.tree_view_item_icon).performClick();
            AppRun.rows(list, 2);
            assertTrue(cell(list, 1, R.id.tree_view_item_title).startsWith("2 -- C100001"));
            // Expanding row 1 gives 3 rows; tapping row 1's title then reloads the tree with
            // C100001 as its root, leaving 1 row whose level prefix is 1.
            AppRun.row(list, 1).findViewById(R.id.tree_view_item_icon).performClick();
            AppRun.rows(list, 3);
            AppRun.row(list, 1).findViewById(R.id.tree_view_item_title).performClick();
            AppRun.rows(list, 1);
            assertTrue(cell(list, 0, R.id.tree_view_item_title).startsWith("1 -- C100001"));
        }
    }

    @Test
    public void theDownlineAndThePlacementTreeShowAJoinDateWithoutATime() throws Exception {
        // Join dates are set on the members matched by CustomerNO before login, so both pages must
        // render the data as edited here; optString yields an empty string for a member without
        // the key, which matches neither number.
        org.json.JSONArray members = AppRun.server().data().getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if ("C300001".equals(members.getJSONObject(i).optString("CustomerNO"))) {
                members.getJSONObject(i).put("JoinDate", "2024-06-18");
            }
            if ("C200001".equals(members.getJSONObject(i).optString("CustomerNO"))) {
                members.getJSONObject(i).put("JoinDate", "2016-08-01");
            }
        }
        shell = AppRun.login("C200001", "654321");
        ListView list = (ListView) AppRun.open(shell, "会员网络", "我的下线").findViewById(R.id.customerList_listview);
        AppRun.rows(list, 2);
        assertEquals("C300001", cell(list, 1, R.id.customerList_customerNoView));
        assertEquals("2024-06-18", cell(list, 1, R.id.customerList_addDateView));
        View page = AppRun.open(shell, "会员网络", "安置网络");
        list = (ListView) ((ViewGroup) page.findViewById(R.id.layout_body)).getChildAt(0);
        AppRun.rows(list, 1);
        String title = cell(list, 0, R.id.tree_view_item_title);
        // The placement tree title must end with the separator and the bare date, so a time part
        // after the date fails endsWith; the title is the assertion message.
        assertTrue(title, title.contains("C200001") && title.endsWith(" -- 2016-08-01"));
    }

    @Test
    public void aNewMemberIsRegisteredAndJoinsTheDownline() throws Exception {
        shell = AppRun.login("C100001", "123456");
        View page = AppRun.open(shell, "会员网络", "注册会员");
        // The register page fills in the next member number by itself, and the form is used only
        // after that number, C300002, is shown.
        AppRun.until(AppRun.filled(page, R.id.addCustomer_txtCustomerNo));
        assertEquals("C300002", SaleFormTest.text(page, R.id.addCustomer_txtCustomerNo));
        AppRun.type(page, R.id.addCustomer_txtRecommendNo, "C100001");
        AppRun.type(page, R.id.addCustomer_txtParentNo, "C100001");
        AppRun.type(page, R.id.addCustomer_txtShopNo, "S000005");
        AppRun.type(page, R.id.addCustomer_txtCardNo, "440106199001010011");
        page.findViewById(R.id.addCustomer_btnAdd).performClick();
        // The first submit fails for the missing name, and the second is refused because C100001's
        // left area is already taken.
        AppRun.toast("请填写姓名");
        AppRun.type(page, R.id.addCustomer_txtFullnameNo, "赵新");
        page.findViewById(R.id.addCustomer_btnAdd).performClick();
        AppRun.toast("上级会员C100001的左区已有会员，请重新选择");
        ((Spinner) page.findViewById(R.id.addCustomer_spnRegion)).setSelection(1);
        // Region index 1 is chosen after that refusal, and 100 ms of idle time lets the selection
        // settle before the third submit succeeds.
        AppRun.idleFor(100);
        page.findViewById(R.id.addCustomer_btnAdd).performClick();
        AppRun.toast("ok");

        ListView list = (ListView) AppRun.open(shell, "会员网络", "我的下线").findViewById(R.id.customerList_listview);
        AppRun.rows(list, 2);
        // The new member must appear as row 1 of C100001's downline.
        assertEquals("C300002", cell(list, 1, R.id.customerList_customerNoView));
    }

    @Test
    public void thePartnerAndArrangePagesOpen() throws Exception {
        shell = AppRun.login("C100001", "123456");
        AppRun.open(shell, "会员网络", "合作伙伴");
        // These two pages are only checked to open as their activities.
        AppRun.until(AppRun.opened(shell, PartnerListActivity.class));
        AppRun.open(shell, "会员网络", "网络安排");
        AppRun.until(AppRun.opened(shell, ArrangeNetworkActivity.class));
    }

    @Test
    public void theBoxPagesBothTabsAndOpensAMessage() throws Exception {
        shell = AppRun.login("C100001", "123456");
        View page = AppRun.open(shell, "我的留言", "留言箱");
        ListView sent = (ListView) page.findViewById(R.id.sentbox_listview);
        // Counts are written as records plus one extra row; in the inbox, clicking the extra row
        // at index 10 grows the list from 11 to 12 rows.
        AppRun.rows(sent, 2 + 1);
        // The first sent message is shown as not yet answered.
        assertEquals("(未回复)", cell(sent, 0, R.id.sendmessagebox_maction_textview));
        AppRun.touchTab(page, 1);
        ListView inbox = (ListView) page.findViewById(R.id.inbox_listview);
        AppRun.rows(inbox, 10 + 1);
        AppRun.row(inbox, 10).performClick();
        AppRun.rows(inbox, 11 + 1);

        // Back on the sent list, row 1 opens MessageViewActivity, and its content loads after the
        // page opens, hence the wait.
        sent.performItemClick(AppRun.row(sent, 1), 1, 0);
        AppRun.until(AppRun.opened(shell, MessageViewActivity.class));
        AppRun.until(AppRun.filled(AppRun.view(shell), R.id.message_view_contenttextView));
        assertEquals("请问纸质会员手册何时寄出？",
                SaleFormTest.text(AppRun.view(shell), R.id.message_view_contenttextView));
    }

    @Test
    public void aSentMessageShowsUpInTheBox() throws Exception {
        shell = AppRun.login("C100001", "123456");
        View page = AppRun.open(shell, "我的留言", "发送留言");
        AppRun.type(page, R.id.sendmessage_title_edit, "咨询年会");
        // A title without content is refused; once content is typed the send succeeds, and the box
        // then holds 3 sent records with the new title at row 0.
        page.findViewById(R.id.sendmessage_submit).performClick();
        AppRun.toast("内容不能为空");
        AppRun.type(page, R.id.sendmessage_content_edit, "年会在哪里举行？");
        page.findViewById(R.id.sendmessage_submit).performClick();
        AppRun.toast("发送成功");

        ListView sent = (ListView) AppRun.open(shell, "我的留言", "留言箱").findViewById(R.id.sentbox_listview);
        AppRun.rows(sent, 3 + 1);
        assertEquals("咨询年会", cell(sent, 0, R.id.sendmessagebox_title_textview));
    }

    @Test
    public void aReplyIsSentAndItsMessageIsMarkedAnswered() throws Exception {
        shell = AppRun.login("C100001", "123456");
        View page = AppRun.open(shell, "我的留言", "留言箱");
        AppRun.touchTab(page, 1);
        ListView inbox = (ListView) page.findViewById(R.id.inbox_listview);
        AppRun.rows(inbox, 10 + 1);
        assertEquals("十二月奖金已发放", cell(inbox, 0, R.id.sendmessagebox_title_textview));
        // Opens the first inbox message; the reply button appears only after the message loads, so
        // the test waits for it to become visible.
        inbox.performItemClick(AppRun.row(inbox, 0), 0, 0);
        AppRun.until(AppRun.opened(shell, MessageReceiveViewActivity.class));
        final View view = AppRun.view(shell);
        AppRun.until(() -> view.findViewById(R.id.message_view_replybtn).getVisibility() == View.VISIBLE);
        view.findViewById(R.id.message_view_replybtn).performClick();
        AppRun.until(AppRun.opened(shell, ReplyMessageActivity.class));
        View reply = AppRun.view(shell);
        // The reply form comes prefilled with Re: followed by the original title.
        assertEquals("Re:十二月奖金已发放", SaleFormTest.text(reply, R.id.sendmessage_title_edit));
        AppRun.type(reply, R.id.sendmessage_content_edit, "已收到，谢谢。");
        reply.findViewById(R.id.sendmessage_submit).performClick();
        AppRun.toast("回复成功");

        // After a successful reply the shell returns to SendMessageBoxActivity: the reply heads
        // the sent list and the original inbox message shows as answered.
        AppRun.until(AppRun.opened(shell, SendMessageBoxActivity.class));
        View box = AppRun.view(shell);
        ListView sent = (ListView) box.findViewById(R.id.sentbox_listview);
        AppRun.rows(sent, 3 + 1);
        assertEquals("Re:十二月奖金已发放", cell(sent, 0, R.id.sendmessagebox_title_textview));
        AppRun.touchTab(box, 1);
        inbox = (ListView) box.findViewById(R.id.inbox_listview);
        AppRun.rows(inbox, 10 + 1);
        assertEquals("(已回复)", cell(inbox, 0, R.id.sendmessagebox_maction_textview));
    }
}
