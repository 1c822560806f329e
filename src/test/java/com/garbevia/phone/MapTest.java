/*
 * Exercises the store map and the hotel map after a login: it waits for pages and data with
 * AppRun.until, taps views, and reads map overlays and MapView.LayoutParams to see where markers
 * and popups sit. Expected positions come from CoordinateConverter.convertToBaidu applied to fixed
 * coordinates and are compared in E6 units. Both tests end by choosing a walking route in the
 * popup that the navigate button shows, then wait until a RouteOverlay is on the map. Each test
 * sets the shell field, and leave tears it down afterwards.
 */
package com.garbevia.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.RouteOverlay;
import com.garbevia.phone.book.HotelDetailActivity;
import com.garbevia.phone.book.HotelDetailsMapActivity;
import com.garbevia.phone.util.CoordinateConverter;
import com.garbevia.phone.widget.TabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store map and the hotel map on the map stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private FrameActivityGroup shell;

    @After
    public void leave() {
        AppRun.leave(shell);
    }

    /**
     * Scans the overlays in order and returns at the first RouteOverlay; a map with no overlays
     * gives false.
     */
    private static boolean hasRoute(MapView map) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof RouteOverlay) {
                return true;
            }
        }
        return false;
    }

    /** Taps "walk" in the route popup that is showing and waits for the route on the map. */
    private static void walk(final MapView map) throws Exception {
        // Takes the application's most recent popup window, so it must be called right after the
        // tap that shows the route choices.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.walk).performClick();
        // The route is not drawn during the click, so the map is polled until a RouteOverlay
        // appears.
        AppRun.until(() -> hasRoute(map));
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void theStoreMapShowsTheShopsLocatesMeZoomsAndRoutesToAShop() throws Exception {
        shell = AppRun.login("C100001", "123456");
        AppRun.open(shell, "出行预订", "门店地图");
        AppRun.until(AppRun.opened(shell, StoreMapActivity.class));
        final StoreMapActivity map = (StoreMapActivity) AppRun.page(shell);
        // The store list fills after the page opens, so the test waits for both shops before it
        // opens the list view.
        AppRun.until(() -> map.storeList.size() == 2);

        map.storeBar.performClick();
        ListView shops = map.storeListView;
        AppRun.rows(shops, 2);
        assertEquals("广州天河店", SaleFormTest.text(AppRun.row(shops, 1), R.id.tvTitle));
        // Row index 1 is the second shop; its title must match in the list row and again in the
        // bubble shown after the click.
        shops.performItemClick(AppRun.row(shops, 1), 1, 1);
        assertEquals(View.VISIBLE, map.bubbleView.getVisibility());
        assertEquals("广州天河店", SaleFormTest.text(map.bubbleView, R.id.tvTitle));
        // The expected point is the shop's coordinates given as floats and converted to the map's
        // system; only the latitude is checked against selectedPoint.
        GeoPoint shop = CoordinateConverter.convertToBaidu(23.1377f, 113.3244f);
        assertEquals(shop.getLatitudeE6(), map.selectedPoint.getLatitudeE6());
        // Every StoreItemOverlay on the map must place item 1 at the selected point's longitude,
        // tying the list choice to the overlay item.
        for (Overlay overlay : map.mapView.getOverlays()) {
            if (overlay instanceof StoreItemOverlay) {
                assertEquals(map.selectedPoint.getLongitudeE6(),
                        ((StoreItemOverlay) overlay).createItem(1).getPoint().getLongitudeE6());
            }
        }

        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The last known GPS fix is set on the activity's own location manager before the
        // my-location tap; for 23.12 the marker point is expected at 23120000 E6, that is 23.12 ×
        // 1,000,000 with no conversion applied.
        shadowOf(map.locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(23.12, 113.26));
        map.findViewById(R.id.ImageButtonMyLoc).performClick();
        assertEquals(23120000, ((MapView.LayoutParams) map.locationMarker.getLayoutParams()).point.getLatitudeE6());
        map.findViewById(R.id.ImageButtonZoomUp).performClick();
        // A single zoom-in tap must leave zoomLevel at 11.
        assertEquals(11, map.zoomLevel);

        // A live fix is simulated on the application's LocationManager, and 100 ms of idle time
        // lets it be delivered before navigation is tapped.
        shadowOf(locations).simulateLocation(at(23.12, 113.26));
        AppRun.idleFor(100);
        map.findViewById(R.id.ivNavigate).performClick();
        walk(map.mapView);
    }

    @Test
    public void theHotelMapShowsTheHotelItsNeighbourhoodAndARouteToIt() throws Exception {
        shell = AppRun.login("C100001", "123456");
        ListView hotels = BookingTest.hotels(shell);
        // BookingTest.hotels opens the hotel list, and row 1 leads to the hotel detail.
        hotels.performItemClick(AppRun.row(hotels, 1), 1, 1);
        AppRun.until(AppRun.opened(shell, HotelDetailActivity.class));
        final View detail = AppRun.view(shell);
        // The address is awaited so the detail has loaded before tab 4 is chosen, which opens the
        // hotel map page.
        AppRun.until(AppRun.filled(detail, R.id.hotel_detail_address));
        ((TabView) detail.findViewById(R.id.hotel_details_tab)).selectTab(4);
        AppRun.until(AppRun.opened(shell, HotelDetailsMapActivity.class));

        View page = AppRun.view(shell);
        View name = page.findViewById(R.id.hotel_list_map_hotel_name);
        assertEquals("北京国贸假日酒店", SaleFormTest.text(page, R.id.hotel_list_map_hotel_name));
        GeoPoint hotel = CoordinateConverter.convertToBaidu(39.9087, 116.4586);
        // Climbs from the hotel name view to the first ancestor laid out with
        // MapView.LayoutParams, the popup placed on the map, and compares its point with the
        // converted hotel position.
        View pop = (View) name.getParent();
        while (!(pop.getLayoutParams() instanceof MapView.LayoutParams)) {
            pop = (View) pop.getParent();
        }
        assertEquals(hotel.getLatitudeE6(), ((MapView.LayoutParams) pop.getLayoutParams()).point.getLatitudeE6());
        final MapView map = (MapView) page.findViewById(R.id.hotel_detail_map);
        // More than one overlay must appear before navigation is tapped.
        AppRun.until(() -> map.getOverlays().size() > 1);

        page.findViewById(R.id.hotel_detail_map_navigate).performClick();
        walk(map);
        // After the route is drawn, the hotel map page must still be the open page.
        assertTrue(AppRun.opened(shell, HotelDetailsMapActivity.class).call());
    }
}
