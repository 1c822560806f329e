/*
 * Covers member pages reached from the shell after login: paged bulletins, the document lists, the
 * ten-question health questionnaire, the login and pay password changes, the personal and contact
 * data forms, and the sale-form and magazine order lists. Most tests open a page by group and
 * cell, wait for its data, act on it and check a toast or a field; some reopen the page to prove
 * the data was saved. The password test changes the account's passwords and then logs in again
 * with the new ones.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Bulletins, local documents, the health questionnaire and the two password pages. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    /**
     * Set by each test after login; the password test replaces it after its second login.
     */
    private FrameActivityGroup shell;

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    @Test
    public void bulletinsArePagedAndOneOpens() throws Exception {
        shell = AppRun.login("C100001", "123456");
        AppRun.tap(shell, "公告通知");
        ListView list = (ListView) AppRun.page(shell).findViewById(R.id.bulletin_list_listview);
        // The first page shows five bulletins plus a footer row at index 5; clicking the footer
        // loads two more, giving seven plus the footer.
        AppRun.rows(list, 5 + 1);
        AppRun.row(list, 5).performClick();
        AppRun.rows(list, 7 + 1);
        // Clicking the first bulletin opens its detail page, whose text field must then be filled
        // in.
        list.performItemClick(AppRun.row(list, 0), 0, 0);
        AppRun.until(AppRun.opened(shell, BulletinItemActivity.class));
        AppRun.until(AppRun.filled(AppRun.view(shell), R.id.bulleitn_details_contexttextView));
    }

    @Test
    public void theDocumentPagesListTheCopiedFilesAndOpenOne() throws Exception {
        // The document pages read from external storage, so it is marked as mounted before they
        // open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shell = AppRun.login("C100001", "123456");
        String[] cells = {"事业手册", "健康讲堂", "健康资料"};
        for (String cell : cells) {
            ListView list = (ListView) AppRun.open(shell, "会员服务", cell).findViewById(R.id.documents_listView);
            AppRun.until(AppRun.rowsAtLeast(list, 1));
            list.performItemClick(AppRun.row(list, 0), 0, 0);
            Intent viewer = AppRun.nextStarted(AppRun.page(shell));
            // Each list's first document opens through a viewer intent of type text/plain; the
            // cell name is the assertion message.
            assertEquals(cell, "text/plain", viewer.getType());
        }
    }

    @Test
    public void tenQuestionsGiveAScoreAndItsBand() throws Exception {
        shell = AppRun.login("C100001", "123456");
        AppRun.open(shell, "会员服务", "健康问卷");
        Activity question = AppRun.page(shell);
        for (int i = 0; i < 10; i++) {
            final RadioGroup answers = (RadioGroup) question.findViewById(R.id.question_radioGroup);
            AppRun.until(() -> answers.getChildCount() > 0);
            // For the first two questions a different answer is picked first and then changed, so
            // switching answers is covered; every question ends with the first answer chosen.
            if (i < 2) {
                answers.getChildAt(1).performClick();
            }
            answers.getChildAt(0).performClick();
            question.findViewById(R.id.next_button).performClick();
            Intent next = AppRun.nextStarted(question);
            // Each next question page is built by hand from the intent the previous page started,
            // because that intent is only recorded and not run.
            question = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        assertTrue(question instanceof QuestionResultActivity);
        AppRun.until(AppRun.opened(shell, FrameActivityGroup.class));
        // Ten questions answered with the first choice give 100 points, and the score text starts
        // with the score and the status band.
        assertTrue(SaleFormTest.text(question.getWindow().getDecorView(), R.id.questionresult_scoreText).startsWith("100分，状态:"));
    }

    @Test
    public void aNewLoginPasswordAndANewPayPasswordTakeEffect() throws Exception {
        shell = AppRun.unlock(AppRun.login("C100001", "123456"), "pay100");
        View page = AppRun.open(shell, "个人设置", "登录密码");
        // A wrong old password is refused with the original-password-wrong toast.
        AppRun.type(page, R.id.password1edit_txtOldPassword, "654321");
        AppRun.type(page, R.id.password1edit_txtNewPassword, "Abc123");
        // The new password and its confirmation differ only in case, yet the change is saved.
        AppRun.type(page, R.id.password1edit_txtConfirmPassword, "abc123");
        page.findViewById(R.id.password1edit_btnEdit).performClick();
        AppRun.toast("原始密码错误");
        AppRun.type(page, R.id.password1edit_txtOldPassword, "123456");
        AppRun.type(page, R.id.password1edit_txtNewPassword, "Abc123");
        AppRun.type(page, R.id.password1edit_txtConfirmPassword, "abc123");
        page.findViewById(R.id.password1edit_btnEdit).performClick();
        AppRun.toast("保存成功");

        page = AppRun.open(shell, "个人设置", "支付密码");
        AppRun.type(page, R.id.password2edit_txtOldPassword, "pay100");
        AppRun.type(page, R.id.password2edit_txtNewPassword, "pay123");
        AppRun.type(page, R.id.password2edit_txtConfirmPassword, "pay123");
        page.findViewById(R.id.password2edit_btnEdit).performClick();
        AppRun.toast("保存成功");

        AppRun.leave(shell);
        // Login then succeeds with "ABC123", a third case of the same letters, and the new pay
        // password "pay123" unlocks the shell.
        shell = AppRun.unlock(AppRun.login("C100001", "ABC123"), "pay123");
    }

    @Test
    public void personalAndContactInfoAreSavedAndShownAgain() throws Exception {
        shell = AppRun.login("C100001", "123456");
        View page = AppRun.open(shell, "个人设置", "个人资料");
        AppRun.until(AppRun.filled(page, R.id.personalinfo_txtBirthday));
        // The saved profile starts as female; the test switches it to male and changes the
        // birthday.
        assertTrue(((RadioButton) page.findViewById(R.id.personalinfo_rdoFemale)).isChecked());
        page.findViewById(R.id.personalinfo_rdoMan).performClick();
        // The month passed to the picker is counted from 0, so month 6 shows as "1984-7-8".
        AppRun.pickDate(page.findViewById(R.id.personalinfo_txtBirthday), 1984, 6, 8);
        page.findViewById(R.id.personalinfo_btnEdit).performClick();
        AppRun.toast("修改成功");

        // The page is opened again so the fields come from the server, not from the edited form.
        page = AppRun.open(shell, "个人设置", "个人资料");
        AppRun.until(AppRun.filled(page, R.id.personalinfo_txtBirthday));
        assertEquals("1984-7-8", SaleFormTest.text(page, R.id.personalinfo_txtBirthday));
        assertTrue(((RadioButton) page.findViewById(R.id.personalinfo_rdoMan)).isChecked());

        page = AppRun.open(shell, "个人设置", "联系方式");
        AppRun.until(AppRun.filled(page, R.id.contactinfo_txtContactMan));
        // Only the address is changed; the contact form is saved once its contact name has loaded.
        AppRun.type(page, R.id.contactinfo_txtAddress, "福华三路100号");
        page.findViewById(R.id.contactinfo_btnEdit).performClick();
        AppRun.toast("保存成功");
        page = AppRun.open(shell, "个人设置", "联系方式");
        AppRun.until(AppRun.filled(page, R.id.contactinfo_txtContactMan));
        assertEquals("福华三路100号", SaleFormTest.text(page, R.id.contactinfo_txtAddress));
    }

    @Test
    public void saleFormsAndMagazineOrdersAreListedAndTheirSamplePagesOpen() throws Exception {
        shell = AppRun.login("C100001", "123456");
        String[] cells = {"报单记录", "杂志订单"};
        for (String cell : cells) {
            ListView list = (ListView) AppRun.open(shell, "报单杂志", cell).findViewById(R.id.listview);
            // Each list shows at least two records plus the footer; clicking the last row, the
            // footer, loads the rest until it shows the all-loaded message.
            AppRun.until(AppRun.rowsAtLeast(list, 2 + 1));
            AppRun.row(list, list.getAdapter().getCount() - 1).performClick();
            final View page = AppRun.view(shell);
            AppRun.until(() -> "数据加载完毕！".equals(SaleFormTest.text(page, R.id.loading_footer2_msg)));
        }
        String[] samples = {"报单明细", "杂志明细"};
        for (String cell : samples) {
            // The two sample pages show the goods list of one record and need at least one row.
            ListView goods = (ListView) AppRun.open(shell, "报单杂志", cell).findViewById(R.id.list_goods);
            AppRun.until(AppRun.rowsAtLeast(goods, 1));
        }
    }
}
