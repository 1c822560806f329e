/*
 * Walks the travel and service menus of a logged-in member: train searches by two stations, by
 * train code and by a single station, express tracking, customer records and the conference list.
 * pick taps a trigger that opens a picker page and clicks the row whose text matches exactly. It
 * then waits until the shell is back on the given activity, so a search is a chain of picks
 * followed by a submit. Activities started outside the shell are built by the test from the intent
 * that AppRun.nextStarted returns.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garbevia.phone.book.AddChartRecordActivity;
import com.garbevia.phone.book.ConfListActivity;
import com.garbevia.phone.book.CustomerRelationDetailActivity;
import com.garbevia.phone.book.CustomerRelationListActivity;
import com.garbevia.phone.book.LogisticsActivity;
import com.garbevia.phone.book.LogisticsSelectActivity;
import com.garbevia.phone.book.RailwaySearchActivity;
import com.garbevia.phone.book.TrainDetailActivity;
import com.garbevia.phone.book.TrainListActivity;
import com.garbevia.phone.book.TrainSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Train timetables, express tracking, customer relations and the video conference. */
@RunWith(RobolectricTestRunner.class)
public class TravelServicesTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /** Taps the row showing this text in the list, on the page the trigger opens; back on the page of class back. */
    private void pick(int trigger, Class<?> picker, int listId, String text, Class<?> back) throws Exception {
        // AppRun.go taps the trigger on the current view and returns the view of the picker page.
        ListView list = (ListView) AppRun.go(shell, AppRun.view(shell), trigger, picker).findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Scans the adapter positions and stops at the first row with a TextView equal to
            // text. If none matches, no row is clicked and the wait for back still follows.
            if (AppRun.texts(AppRun.row(list, i)).stream().anyMatch(view -> view.getText().toString().equals(text))) {
                list.performItemClick(AppRun.row(list, i), i, i);
                break;
            }
        }
        AppRun.until(AppRun.opened(shell, back));
    }

    private static String rowText(ListView list, int row, int id) {
        // Reads one TextView, by id, from the given row of a list.
        return SaleFormTest.text(AppRun.row(list, row), id);
    }

    @Test
    public void trainsAreFoundByStationsByCodeAndByStationAndShowTheirStopsOnce() throws Exception {
        shell = AppRun.login("C100001", "123456");
        AppRun.open(shell, "出行预订", "火车时刻");
        AppRun.until(AppRun.opened(shell, RailwaySearchActivity.class));
        pick(R.id.railwaysearch_startstation, TrainSelectActivity.class, R.id.train_select_list, "南京南", RailwaySearchActivity.class);
        pick(R.id.railwaysearch_arrivestation, TrainSelectActivity.class, R.id.train_select_list, "上海虹桥", RailwaySearchActivity.class);
        ListView trains = (ListView) AppRun.go(shell, AppRun.view(shell), R.id.railwaysearch_bystartend_submit, TrainListActivity.class)
                .findViewById(R.id.train_list_listview);
        AppRun.until(AppRun.rowsAtLeast(trains, 2));
        // The first train between the two picked stations must show its code, mileage and lowest
        // fare as served.
        assertEquals("G101", rowText(trains, 0, R.id.train_list_trainCodeView));
        assertEquals("里程295", rowText(trains, 0, R.id.train_list_mileageView));
        assertEquals("￥124起", rowText(trains, 0, R.id.train_list_lowPriceView));
        trains.performItemClick(AppRun.row(trains, 0), 0, 0);
        AppRun.until(AppRun.opened(shell, TrainDetailActivity.class));
        ListView stops = (ListView) AppRun.view(shell).findViewById(R.id.railway_info_list);
        AppRun.rows(stops, 4);
        AppRun.idleFor(1000);
        // After four stops appear, the one-second idle lets any later reply arrive; the count must
        // still be four, so stops are not added twice.
        assertEquals(4, stops.getAdapter().getCount());

        // Two goBack calls leave the detail and the train list to return to the search page.
        shell.goBack();
        shell.goBack();
        AppRun.until(AppRun.opened(shell, RailwaySearchActivity.class));
        ((RadioButton) AppRun.view(shell).findViewById(R.id.tab02)).performClick();
        // tab02 switches to search by train code; the picker row must match the full
        // code-and-route text.
        pick(R.id.railwaysearch_trainname_trigger, TrainSelectActivity.class, R.id.train_select_list, "G79(北京西-广州南)",
                RailwaySearchActivity.class);
        trains = (ListView) AppRun.go(shell, AppRun.view(shell), R.id.railwaysearch_bytrainname_submit, TrainListActivity.class)
                .findViewById(R.id.train_list_listview);
        AppRun.until(AppRun.rowsAtLeast(trains, 1));
        assertEquals("G79", rowText(trains, 0, R.id.train_list_trainCodeView));

        // One goBack leaves the list; tab03 then searches by a single station, and the second
        // result row is checked.
        shell.goBack();
        AppRun.until(AppRun.opened(shell, RailwaySearchActivity.class));
        ((RadioButton) AppRun.view(shell).findViewById(R.id.tab03)).performClick();
        pick(R.id.railwaysearch_station_trigger, TrainSelectActivity.class, R.id.train_select_list, "济南西", RailwaySearchActivity.class);
        trains = (ListView) AppRun.go(shell, AppRun.view(shell), R.id.railwaysearch_bystation_submit, TrainListActivity.class)
                .findViewById(R.id.train_list_listview);
        AppRun.until(AppRun.rowsAtLeast(trains, 2));
        assertEquals("G105", rowText(trains, 1, R.id.train_list_trainCodeView));
    }

    @Test
    public void aWaybillShowsItsTrailAndAnUnknownOneNone() throws Exception {
        shell = AppRun.login("C100001", "123456");
        View query = AppRun.open(shell, "出行预订", "快递查询");
        AppRun.until(AppRun.opened(shell, LogisticsActivity.class));
        // Querying with a number but no company brings a toast before the company is picked.
        AppRun.type(query, R.id.logistics_logisticsNO, "SF1234567890");
        query.findViewById(R.id.logistics_btnQuery).performClick();
        AppRun.toast("请选择快递公司");
        pick(R.id.logistics_logisticsCorp_layout, LogisticsSelectActivity.class, R.id.logistics_select_list, "顺丰速运",
                LogisticsActivity.class);
        assertEquals("顺丰速运", SaleFormTest.text(AppRun.view(shell), R.id.logistics_logisticsCorp));
        AppRun.view(shell).findViewById(R.id.logistics_btnQuery).performClick();
        // trail keeps the list from the first query. The repeat query below must leave it at four
        // rows, not append a second copy.
        ListView trail = (ListView) AppRun.view(shell).findViewById(R.id.logistics_list);
        AppRun.rows(trail, 4);
        assertTrue(AppRun.texts(AppRun.row(trail, 0)).stream().anyMatch(view -> view.getText().toString().contains("已签收")));
        View again = AppRun.view(shell);
        again.findViewById(R.id.logistics_btnQuery).performClick();
        // The hidden progress layout marks the repeat query as finished before the count is
        // checked.
        AppRun.until(() -> again.findViewById(R.id.progressLayout).getVisibility() != View.VISIBLE);
        assertEquals(4, trail.getAdapter().getCount());

        // An unknown waybill number must empty the trail to zero rows.
        AppRun.type(AppRun.view(shell), R.id.logistics_logisticsNO, "SF0000000000");
        AppRun.view(shell).findViewById(R.id.logistics_btnQuery).performClick();
        AppRun.rows(trail, 0);
    }

    @Test
    public void customersAndTheirContactRecordsAreStoredAndListedAgain() throws Exception {
        shell = AppRun.login("C100001", "123456");
        View add = AppRun.open(shell, "客户管理", "新增客户");
        AppRun.type(add, R.id.addCustomer_relation_txtFullname, "冯洁");
        AppRun.type(add, R.id.addCustomer_relation_txtBirthday, "1990-6-1");
        AppRun.type(add, R.id.addCustomer_relation_txtPhone, "13700003333");
        // Adding without a contact record is refused; once the record is typed, the add succeeds.
        add.findViewById(R.id.addCustomer_relation_btnAdd).performClick();
        AppRun.toast("请填写交流记录");
        AppRun.type(add, R.id.addCustomer_relation_txtChartRecord, "展会认识");
        add.findViewById(R.id.addCustomer_relation_btnAdd).performClick();
        AppRun.toast("添加成功");

        ListView customers = (ListView) AppRun.open(shell, "客户管理", "客户列表").findViewById(R.id.customer_relation_list);
        AppRun.until(AppRun.rowsAtLeast(customers, 3));
        // The newly added customer must be the first row of the list.
        assertEquals("冯洁", rowText(customers, 0, R.id.customer_relation_item_fullnameView));
        Activity list = AppRun.page(shell);
        customers.performItemClick(AppRun.row(customers, 0), 0, 0);
        // The detail page is started from the list, and the test builds it itself from the intent.
        // opened is kept so the same detail can be rebuilt later.
        Intent opened = AppRun.nextStarted(list);
        Activity detail = Robolectric.buildActivity(CustomerRelationDetailActivity.class, opened).setup().get();
        ListView records = (ListView) detail.findViewById(R.id.customer_relation_detail_list);
        AppRun.rows(records, 1);
        detail.findViewById(R.id.customer_relation_detail_btnAddRecord).performClick();
        Activity record = Robolectric.buildActivity(AddChartRecordActivity.class, AppRun.nextStarted(detail)).setup().get();
        ((android.widget.TextView) record.findViewById(R.id.chart_record_add_txtContent)).setText("回访满意");
        record.findViewById(R.id.chart_record_add_btnAdd).performClick();
        AppRun.toast("添加成功");
        // Rebuilding from the same intent reloads the records, which must now number two after the
        // one added.
        detail = Robolectric.buildActivity(CustomerRelationDetailActivity.class, opened).setup().get();
        records = (ListView) detail.findViewById(R.id.customer_relation_detail_list);
        AppRun.rows(records, 2);
    }

    @Test
    public void theConferenceListOpensTheConferenceAppAndTheQuickLoginToo() throws Exception {
        // A different member is logged in here for the conference data.
        shell = AppRun.login("C271916", "123456");
        AppRun.open(shell, "视频会议", "会议列表");
        AppRun.until(AppRun.opened(shell, ConfListActivity.class));
        Activity conferences = AppRun.page(shell);
        ListView list = (ListView) conferences.findViewById(R.id.conf_list_listview);
        AppRun.rows(list, 2);
        assertEquals("年终大会", rowText(list, 0, R.id.conf_list_tvConfName));
        list.performItemClick(AppRun.row(list, 0), 0, 0);
        // Clicking a conference starts an activity in another package. The intent must carry
        // conference 8001 and user 1000.
        Intent app = AppRun.nextStarted(conferences);
        assertEquals("com.seegle.conference", app.getComponent().getPackageName());
        assertEquals("8001", app.getStringExtra("ConfID"));
        assertEquals("1000", app.getStringExtra("UserID"));

        // Returns to the main frame so the quick-join entry can be tapped. Its intent carries
        // conference 8002 and the server address, after which the shell must be back on the frame.
        shell.navigateTo(FrameActivityGroup.class);
        AppRun.idleFor(500);
        AppRun.tap(shell, "视频会议");
        AppRun.tap(shell, "快速入会");
        app = AppRun.nextStarted(shell);
        assertEquals("8002", app.getStringExtra("ConfID"));
        assertEquals("127.0.0.1:5000", app.getStringExtra("IP"));
        AppRun.until(AppRun.opened(shell, FrameActivityGroup.class));
    }
}
