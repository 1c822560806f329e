package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevia.phone.book.AddCreditcardActivity;
import com.garbevia.phone.book.AddCustomerActivity;
import com.garbevia.phone.book.AddPassengerActivity;
import com.garbevia.phone.book.AddressSelfGetActivity;
import com.garbevia.phone.book.CitySelectActivity;
import com.garbevia.phone.book.CreditCardPayActivity;
import com.garbevia.phone.book.FlightInfoActivity;
import com.garbevia.phone.book.FlightListActivity;
import com.garbevia.phone.book.FlightOrderSuccessActivity;
import com.garbevia.phone.book.FlightSearchActivity;
import com.garbevia.phone.book.FlightsOrderFillinActivity;
import com.garbevia.phone.book.HotelDetailActivity;
import com.garbevia.phone.book.HotelListActivity;
import com.garbevia.phone.book.HotelOrderActivity;
import com.garbevia.phone.book.HotelOrderSuccessActivity;
import com.garbevia.phone.book.HotelSearchActivity;
import com.garbevia.phone.book.SelectCustomerActivity;
import com.garbevia.phone.book.SelectPassengerActivity;
import com.garbevia.phone.widget.TabView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Hotels, flights and saved cards against the booking stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * Assigned by each test's login; the after step stops this shell.
     */
    private FrameActivityGroup shell;

    @After
    public void leave() {
        // Stops the shell's ad timer, rotation timer and bottom bar.
        AppRun.leave(shell);
    }

    /** Picks the city in the city page that the trigger opens, back on the page of class back. */
    private static void pickCity(FrameActivityGroup shell, int trigger, String city, Class<?> back) throws Exception {
        // go taps the trigger on the current page and waits until the shell shows
        // CitySelectActivity; the list is then looked up in that page's view.
        ListView list = (ListView) AppRun.go(shell, AppRun.view(shell), trigger, CitySelectActivity.class)
                .findViewById(R.id.city_select_list);
        // A match needs an adapter item equal to the city string; if none matches, nothing is
        // clicked and the wait below runs until AppRun.until gives up after 20 seconds.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (city.equals(list.getAdapter().getItem(i))) {
                // row builds the item view as the list would show it, so performItemClick gets a
                // real view for position i.
                list.performItemClick(AppRun.row(list, i), i, i);
                break;
            }
        }
        // Waiting for the page of class back keeps the caller's next step from using the city
        // page's view.
        AppRun.until(AppRun.opened(shell, back));
    }

    /** The hotels of 北京 that the hotel search lists. */
    static ListView hotels(FrameActivityGroup shell) throws Exception {
        // Opens the 酒店预订 cell inside the 出行预订 group of the home grid.
        AppRun.open(shell, "出行预订", "酒店预订");
        AppRun.until(AppRun.opened(shell, HotelSearchActivity.class));
        // The search is given 北京 before its submit is tapped.
        pickCity(shell, R.id.hotelsearch_general_city, "北京", HotelSearchActivity.class);
        ListView hotels = (ListView) AppRun.go(shell, AppRun.view(shell), R.id.hotelsearch_general_submit, HotelListActivity.class)
                .findViewById(R.id.hotel_list_results);
        // At least two rows are awaited, because the tests use rows 0 and 1.
        AppRun.until(AppRun.rowsAtLeast(hotels, 2));
        return hotels;
    }

    /** Confirms the bottom popup that is showing after the given row of its list is checked. */
    private static void choose(int row) {
        // The popup is not a dialog, so it is found through the application's shadow, which
        // records the latest popup window shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.popup_multicheck_list)).setItemChecked(row, true);
        // Confirm hands the checked row to the page; in the flight tests row 2 comes out as 公务舱,
        // and in the card test row 1 comes out as 护照.
        popup.getContentView().findViewById(R.id.bottom_popup_confirm).performClick();
        // Lets the page's handlers run, so the picked text is on screen before the caller asserts.
        AppRun.idleFor(100);
    }

    /** Waits for a message dialog with this text, then closes it. */
    private static void said(final String text) throws Exception {
        // Polls until the latest dialog is showing and some TextView anywhere in its window equals
        // the text exactly; a dialog with other text keeps the wait going.
        AppRun.until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                return false;
            }
            for (TextView view : AppRun.texts(dialog.getWindow().getDecorView())) {
                if (text.equals(view.getText().toString())) {
                    return true;
                }
            }
            return false;
        });
        // The page behind the dialog, here the add-card page, stays shown for corrected input.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Fills in a card on the add-card page that the pay page opens and confirms it; returns the page shown then. */
    private View addCard(View pay, String cardNo, String idNo) throws Exception {
        // The pay page's add button opens the add-card page inside the shell.
        View card = AppRun.go(shell, pay, R.id.add_creditcard, AddCreditcardActivity.class);
        AddCreditcardActivity cardPage = (AddCreditcardActivity) AppRun.page(shell);
        // Bank and certificate type are set through the page's setters at index 0 each, and the
        // expiry is given as a year-month string.
        cardPage.setBankName(0);
        cardPage.setCertificateType(0);
        cardPage.onMonthSelected("2029-12");
        AppRun.type(card, R.id.creditcard_number, cardNo);
        AppRun.type(card, R.id.verify_code, "123");
        AppRun.type(card, R.id.holder_name, "张丽华");
        AppRun.type(card, R.id.certificate_number, idNo);
        // On an accepted card the shell returns to the pay page; on a refused one a dialog keeps
        // the add-card page up. The caller gets whichever page is shown after 500 ms.
        card.findViewById(R.id.common_head_ok).performClick();
        AppRun.idleFor(500);
        return AppRun.view(shell);
    }

    /** The pay page's card list once it shows its cards, laid out as on a screen (the page pays only then). */
    private static ListView shownCards(View pay) throws Exception {
        // The card list fills only after the pay page has loaded, so the wait comes before any
        // layout.
        ListView cards = (ListView) pay.findViewById(R.id.creditcard_list);
        AppRun.until(AppRun.rowsAtLeast(cards, 1));
        // Exact 480 by 800 specs give the list a real size, so layout creates its child rows.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 800);
        return cards;
    }

    /**
     * Books a flight for one of two added passengers, picks a self-pickup counter and pays with a
     * card added on the way.
     */
    @Test
    public void aFlightIsSearchedAndBookedForThePickedPassengerWithASavedCard() throws Exception {
        shell = AppRun.login("C100001", "123456");
        AppRun.open(shell, "出行预订", "机票预订");
        AppRun.until(AppRun.opened(shell, FlightSearchActivity.class));
        pickCity(shell, R.id.flightssearch_leavecity_trigger, "北京", FlightSearchActivity.class);
        pickCity(shell, R.id.flightssearch_arrivecity_trigger, "上海", FlightSearchActivity.class);
        // The class link shows a bottom popup; row 2 is 公务舱, which the stored order later carries
        // as ClassTag C.
        AppRun.view(shell).findViewById(R.id.space_select_link).performClick();
        choose(2);
        assertEquals("公务舱", SaleFormTest.text(AppRun.view(shell), R.id.space_select_text));

        ListView flights = (ListView) AppRun.go(shell, AppRun.view(shell), R.id.flightsearch_submit, FlightListActivity.class)
                .findViewById(R.id.flights_list_result);
        // Exactly one flight row is expected: CA1501 at 3720.
        AppRun.rows(flights, 1);
        assertEquals("CA1501", SaleFormTest.text(AppRun.row(flights, 0), R.id.flightlist_item_flightnumber));
        assertEquals("3720", SaleFormTest.text(AppRun.row(flights, 0), R.id.flightlist_item_price));
        flights.performItemClick(AppRun.row(flights, 0), 0, 0);
        AppRun.until(AppRun.opened(shell, FlightInfoActivity.class));
        final View info = AppRun.view(shell);
        // The book button may not be there until the info page has loaded, so the test waits for
        // it before using the gallery.
        AppRun.until(() -> info.findViewById(R.id.flights_info_book) != null);
        ((android.widget.Gallery) info.findViewById(R.id.flight_info_list_page)).setSelection(1);
        // Lets the gallery's selection of item 1 take effect before booking.
        AppRun.idleFor(100);
        View fillin = AppRun.go(shell, info, R.id.flights_info_book, FlightsOrderFillinActivity.class);

        AppRun.type(fillin, R.id.customer_phoneno, "13900001111");
        // next with a phone but no passenger shows the 请填写乘机人 toast and stays on the form.
        fillin.findViewById(R.id.next).performClick();
        AppRun.toast("请填写乘机人");
        View select = AppRun.go(shell, fillin, R.id.select_customer_img, SelectPassengerActivity.class);
        for (String[] passenger : new String[][] {{"赵新", "440106199001010013"}, {"钱明", "11010519491231002X"}}) {
            // Each round opens the add-passenger page from the picker, and its OK returns to the
            // picker, so select is replaced by the new view every time.
            View add = AppRun.go(shell, select, R.id.add_button, AddPassengerActivity.class);
            ((AddPassengerActivity) AppRun.page(shell)).setPaperType(0);
            // setPaperType(0) sets the certificate type through the page's setter before the name
            // and number are typed.
            AppRun.type(add, R.id.add_customer_editname, passenger[0]);
            AppRun.type(add, R.id.paper_no_text, passenger[1]);
            select = AppRun.go(shell, add, R.id.common_head_ok, SelectPassengerActivity.class);
        }
        ListView passengers = (ListView) select.findViewById(R.id.select_customer_list);
        // Row 0 is unchecked and row 1 checked, so the stored order must hold just 钱明, as asserted
        // at the end.
        AppRun.rows(passengers, 2);
        passengers.setItemChecked(0, false);
        passengers.setItemChecked(1, true);
        fillin = AppRun.go(shell, select, R.id.common_head_ok, FlightsOrderFillinActivity.class);

        ((CheckBox) fillin.findViewById(R.id.is_used)).setChecked(true);
        // With is_used checked, next goes to the self-pickup addresses; row 1 is checked, and the
        // stored AddressId is then 2.
        ListView counters = (ListView) AppRun.go(shell, fillin, R.id.next, AddressSelfGetActivity.class).findViewById(R.id.self_getaddress);
        AppRun.rows(counters, 3);
        counters.setItemChecked(1, true);
        View pay = AppRun.go(shell, AppRun.view(shell), R.id.next, CreditCardPayActivity.class);
        // The first ID, 44010619900101001, has only 17 digits, so the add page refuses it with the
        // 请输入正确的身份证号码 dialog; after the 18-character ID is typed, OK returns to the pay page.
        pay = addCard(pay, "4111111111111111", "44010619900101001");
        said("请输入正确的身份证号码");
        AppRun.type(AppRun.view(shell), R.id.certificate_number, "440106199001010013");
        pay = AppRun.go(shell, AppRun.view(shell), R.id.common_head_ok, CreditCardPayActivity.class);
        ListView cards = shownCards(pay);
        // The card row shows the last four digits of 4111111111111111.
        assertEquals("1111", SaleFormTest.text(AppRun.row(cards, 0), R.id.creditcard_lastno));

        // The success page fills order_no once the answer arrives, so the test waits for it before
        // comparing.
        View done = AppRun.go(shell, pay, R.id.next, FlightOrderSuccessActivity.class);
        AppRun.until(AppRun.filled(done, R.id.order_no));
        JSONObject order = AppRun.server().data().getJSONArray("flightOrders").getJSONObject(0);
        assertEquals(SaleFormTest.text(done, R.id.order_no), order.getString("OrderNo"));
        assertEquals("C", order.getString("ClassTag"));
        assertEquals(2, order.getInt("AddressId"));
        assertEquals(1, order.getJSONArray("Passengers").length());
        assertEquals("钱明", order.getJSONArray("Passengers").getJSONObject(0).getString("Name"));
        assertEquals("11010519491231002X", order.getJSONArray("Passengers").getJSONObject(0).getString("IdNo"));
    }

    /** The order form of a 公务舱 fare of the first flight from 北京 to 上海, with the passenger 钱明 picked. */
    private View flightFillin() throws Exception {
        // Follows the first test's path up to the order form, with a single passenger and no toast
        // check.
        AppRun.open(shell, "出行预订", "机票预订");
        AppRun.until(AppRun.opened(shell, FlightSearchActivity.class));
        pickCity(shell, R.id.flightssearch_leavecity_trigger, "北京", FlightSearchActivity.class);
        pickCity(shell, R.id.flightssearch_arrivecity_trigger, "上海", FlightSearchActivity.class);
        AppRun.view(shell).findViewById(R.id.space_select_link).performClick();
        choose(2);
        ListView flights = (ListView) AppRun.go(shell, AppRun.view(shell), R.id.flightsearch_submit, FlightListActivity.class)
                .findViewById(R.id.flights_list_result);
        AppRun.rows(flights, 1);
        flights.performItemClick(AppRun.row(flights, 0), 0, 0);
        AppRun.until(AppRun.opened(shell, FlightInfoActivity.class));
        final View info = AppRun.view(shell);
        AppRun.until(() -> info.findViewById(R.id.flights_info_book) != null);
        ((android.widget.Gallery) info.findViewById(R.id.flight_info_list_page)).setSelection(1);
        AppRun.idleFor(100);
        View fillin = AppRun.go(shell, info, R.id.flights_info_book, FlightsOrderFillinActivity.class);
        AppRun.type(fillin, R.id.customer_phoneno, "13900001111");
        View select = AppRun.go(shell, fillin, R.id.select_customer_img, SelectPassengerActivity.class);
        View add = AppRun.go(shell, select, R.id.add_button, AddPassengerActivity.class);
        ((AddPassengerActivity) AppRun.page(shell)).setPaperType(0);
        AppRun.type(add, R.id.add_customer_editname, "钱明");
        AppRun.type(add, R.id.paper_no_text, "11010519491231002X");
        select = AppRun.go(shell, add, R.id.common_head_ok, SelectPassengerActivity.class);
        // The rows are neither checked nor unchecked here, so what the picker returns rests on its
        // default.
        AppRun.rows((ListView) select.findViewById(R.id.select_customer_list), 1);
        return AppRun.go(shell, select, R.id.common_head_ok, FlightsOrderFillinActivity.class);
    }

    /**
     * Checks that a visit to the addresses with is_used checked leaves no pickup in the order once
     * the box is unchecked again.
     */
    @Test
    public void anItineraryUncheckedAfterAVisitToTheAddressesIsNotOrdered() throws Exception {
        shell = AppRun.login("C100001", "123456");
        View fillin = flightFillin();
        ((CheckBox) fillin.findViewById(R.id.is_used)).setChecked(true);
        // The address page is opened and left with goBack without any row being picked.
        AppRun.go(shell, fillin, R.id.next, AddressSelfGetActivity.class);
        shell.goBack();
        AppRun.until(AppRun.opened(shell, FlightsOrderFillinActivity.class));
        fillin = AppRun.view(shell);
        ((CheckBox) fillin.findViewById(R.id.is_used)).setChecked(false);
        // With is_used unchecked, next goes straight to the pay page.
        View pay = AppRun.go(shell, fillin, R.id.next, CreditCardPayActivity.class);
        pay = addCard(pay, "4111111111111111", "440106199001010013");
        shownCards(pay);
        AppRun.go(shell, pay, R.id.next, FlightOrderSuccessActivity.class);
        // The stored order may lag behind the success page, so the test waits for the order
        // itself.
        AppRun.until(() -> AppRun.server().data().getJSONArray("flightOrders").length() > 0);
        JSONObject order = AppRun.server().data().getJSONArray("flightOrders").getJSONObject(0);
        // Both fields must be 0 even though the address page was opened.
        assertEquals(0, order.getInt("TicketGetType"));
        assertEquals(0, order.getInt("AddressId"));
    }

    @Test
    public void aCertificateTypePickedInItsListIsTheCardsType() throws Exception {
        shell = AppRun.login("C100001", "123456");
        View pay = AppRun.go(shell, flightFillin(), R.id.next, CreditCardPayActivity.class);
        View card = AppRun.go(shell, pay, R.id.add_creditcard, AddCreditcardActivity.class);
        // The bank text is read first, so the test can check that picking a certificate type
        // leaves it unchanged.
        String bank = SaleFormTest.text(card, R.id.credit_type);
        card.findViewById(R.id.certificate_type_select).performClick();
        // Row 1 of the certificate popup gives 护照.
        choose(1);
        assertEquals("护照", SaleFormTest.text(card, R.id.certificate_type));
        assertEquals(bank, SaleFormTest.text(card, R.id.credit_type));
    }

    @Test
    public void hotelsOfACityAreListedAndOneShowsItsCommentsAndPhotos() throws Exception {
        shell = AppRun.login("C100001", "123456");
        ListView hotels = hotels(shell);
        // The count text must contain 2, matching the two hotels awaited.
        assertTrue(SaleFormTest.text(AppRun.view(shell), R.id.hotel_list_count).contains("2"));
        // Opens row 1, the second hotel.
        hotels.performItemClick(AppRun.row(hotels, 1), 1, 1);
        AppRun.until(AppRun.opened(shell, HotelDetailActivity.class));
        View detail = AppRun.view(shell);
        // The address filling in marks the loaded detail before the photos and tabs are checked.
        AppRun.until(AppRun.filled(detail, R.id.hotel_detail_address));
        assertEquals(1, ((GridView) detail.findViewById(R.id.hotel_photo_thumbnails)).getAdapter().getCount());
        ((TabView) detail.findViewById(R.id.hotel_details_tab)).selectTab(2);
        // Tab 2 was chosen just above, and its comment list is filled after that.
        ListView comments = (ListView) detail.findViewById(R.id.hotel_detail_comments);
        AppRun.until(AppRun.rowsAtLeast(comments, 1));
        // Row 0 is built straight from the adapter; some TextView in it must read 服务周到。
        assertTrue(AppRun.texts(comments.getAdapter().getView(0, null, comments)).stream()
                .anyMatch(text -> text.getText().toString().equals("服务周到。")));
    }

    @Test
    public void aHotelRoomIsFoundAndBookedForAGuestWithAGuaranteeCard() throws Exception {
        shell = AppRun.login("C100001", "123456");
        ListView hotels = hotels(shell);
        // Row 0 must be 北京王府井商务酒店, stored later as HotelId 50101.
        assertEquals("北京王府井商务酒店", SaleFormTest.text(AppRun.row(hotels, 0), R.id.hotel_listitem_name));
        hotels.performItemClick(AppRun.row(hotels, 0), 0, 0);
        AppRun.until(AppRun.opened(shell, HotelDetailActivity.class));
        // The rooms adapter appears after loading; the view of group 0 is built so its book text
        // can be tapped.
        final ExpandableListView rooms = (ExpandableListView) AppRun.view(shell).findViewById(R.id.hotel_detail_rooms);
        AppRun.until(() -> rooms.getExpandableListAdapter() != null);
        View room = rooms.getExpandableListAdapter().getGroupView(0, true, null, rooms);
        View order = AppRun.go(shell, room, R.id.hotel_detail_room_book_text, HotelOrderActivity.class);

        // The guest field is cleared, so submitting with only a phone shows 请选择入住人.
        AppRun.type(order, R.id.hotel_order_guestnams, "");
        AppRun.type(order, R.id.hotelorder_fillin_phone, "13900001111");
        order.findViewById(R.id.hotelorder_fillin_login).performClick();
        AppRun.toast("请选择入住人");
        View guests = AppRun.go(shell, order, R.id.hotel_order_fillin_rarraw, SelectCustomerActivity.class);
        View add = AppRun.go(shell, guests, R.id.add_button, AddCustomerActivity.class);
        // Only a name is typed for the new guest before OK.
        AppRun.type(add, R.id.add_customer_name, "孙丽");
        guests = AppRun.go(shell, add, R.id.common_head_ok, SelectCustomerActivity.class);
        ListView names = (ListView) guests.findViewById(R.id.select_customer_list);
        AppRun.rows(names, 2);
        // Unchecking row 0 leaves only 孙丽, as the trimmed guest field then shows.
        names.setItemChecked(0, false);
        order = AppRun.go(shell, guests, R.id.common_head_ok, HotelOrderActivity.class);
        assertEquals("孙丽", SaleFormTest.text(order, R.id.hotel_order_guestnams).trim());

        ((ViewGroup) ((ViewGroup) order.findViewById(R.id.hotel_order_fillin_roomcount)).getChildAt(0)).getChildAt(2).performClick();
        // The tap just above on the room count control makes Rooms 2 in the stored order.
        View pay = AppRun.go(shell, order, R.id.hotelorder_fillin_login, CreditCardPayActivity.class);
        pay = addCard(pay, "4111111111111111", "440106199001010013");
        // Two cards are added; the stored CardLastNo 0004 shows that the second card,
        // 5500000000000004, is the one used.
        pay = addCard(pay, "5500000000000004", "440106199001010013");
        AppRun.rows(shownCards(pay), 2);
        pay.findViewById(R.id.next).performClick();
        // The success page is read from the started intent, not from the shell, and its
        // orderresult extra is a JSON string.
        Intent done = AppRun.nextStarted(AppRun.page(shell));
        assertEquals(HotelOrderSuccessActivity.class.getName(), done.getComponent().getClassName());
        JSONObject result = new JSONObject(done.getStringExtra("orderresult"));
        JSONObject stored = AppRun.server().data().getJSONArray("hotelOrders").getJSONObject(0);
        assertEquals(stored.getString("OrderNo"), result.getString("orderno"));
        assertEquals("50101", stored.getString("HotelId"));
        assertEquals("孙丽", stored.getJSONArray("Guests").getString(0));
        assertEquals("0004", stored.getString("CardLastNo"));
        assertEquals(2, stored.getInt("Rooms"));
    }
}
