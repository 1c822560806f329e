/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the search.
 * It does not ask Baidu's search server; it answers from what it is given, always later, on the
 * main thread, through the MKSearchListener given to init (error code 0 = success).
 *
 * Route searches (driving, walking, transit) give one plan with one route, straight from the start
 * node's point to the end node's point; a node without a point gives ERROR_NO_POINT and a null
 * result. The city names and the driving/transit policies are ignored.
 *
 * Nearby searches answer from a small data set of its own: a few named places per keyword (美食,
 * 景点, 娱乐, 机场, 火车站, 长途汽车站), each at a fixed offset in metres north and east of the
 * centre asked about, kept when within the radius. The single search fills getAllPoi() (its multi
 * list is empty); the multi search gives one MKPoiResult per keyword in getMultiPoiResult(). When
 * nothing is found the error is ERROR_NOT_FOUND with a null result. The type argument of
 * onGetPoiResult is POI_NEARBY or POI_MULTI_NEARBY (numbers of this stand-in).
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class MKSearch {

    private static final int OK = 0;

    private static final int ERROR_NO_POINT = 4;

    private static final int ERROR_NOT_FOUND = 100;

    private static final int POI_NEARBY = 1;

    private static final int POI_MULTI_NEARBY = 2;

    private static final double METRES_PER_DEGREE = 111320.0;

    /** Keyword → places: name, metres north, metres east of the centre. */
    private static final Map<String, Object[][]> PLACES = new HashMap<String, Object[][]>();

    static {
        PLACES.put("美食", new Object[][] {
                {"家常菜馆", 300, 200},
                {"小吃街", -600, -400},
                {"火锅店", 1200, -900},
                {"拉面馆", -1500, 1800},
                {"海鲜酒楼", 2600, 2200},
        });
        PLACES.put("景点", new Object[][] {
                {"人民公园", 800, -500},
                {"市博物馆", -1400, 1100},
                {"古塔", 2100, 1500},
                {"湖滨风景区", 3500, -2000},
        });
        PLACES.put("娱乐", new Object[][] {
                {"KTV", 400, 600},
                {"电影院", -900, -700},
                {"保龄球馆", 1600, -1900},
        });
        PLACES.put("机场", new Object[][] {
                {"国际机场", 18000, 12000},
        });
        PLACES.put("火车站", new Object[][] {
                {"火车站", -3500, 2800},
                {"火车南站", -9000, -4000},
        });
        PLACES.put("长途汽车站", new Object[][] {
                {"长途汽车站", 2500, -3200},
                {"汽车客运东站", 1200, 6500},
        });
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return listener != null;
    }

    public void setTransitPolicy(int policy) {
    }

    public void setDrivingPolicy(int policy) {
    }

    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        MKDrivingRouteResult result = hasPoints(start, end)
                ? new MKDrivingRouteResult(start, new MKRoutePlan(new MKRoute(start.pt, end.pt)))
                : null;
        return post(target -> target.onGetDrivingRouteResult(result, result != null ? OK : ERROR_NO_POINT));
    }

    public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        MKWalkingRouteResult result = hasPoints(start, end)
                ? new MKWalkingRouteResult(start, new MKRoutePlan(new MKRoute(start.pt, end.pt)))
                : null;
        return post(target -> target.onGetWalkingRouteResult(result, result != null ? OK : ERROR_NO_POINT));
    }

    public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
        MKTransitRouteResult result = hasPoints(start, end)
                ? new MKTransitRouteResult(start,
                        new MKTransitRoutePlan(new MKRoute(start.pt, end.pt)))
                : null;
        return post(target -> target.onGetTransitRouteResult(result, result != null ? OK : ERROR_NO_POINT));
    }

    public int poiSearchNearBy(String key, GeoPoint center, int radius) {
        ArrayList<MKPoiInfo> pois = placesNear(key, center, radius);
        MKPoiResult result = pois.isEmpty()
                ? null : new MKPoiResult(pois, new ArrayList<MKPoiResult>());
        return post(target -> target.onGetPoiResult(result, POI_NEARBY, result != null ? OK : ERROR_NOT_FOUND));
    }

    public int poiMultiSearchNearBy(String[] keys, GeoPoint center, int radius) {
        ArrayList<MKPoiResult> perKey = new ArrayList<MKPoiResult>();
        boolean found = false;
        if (keys != null) {
            for (String key : keys) {
                ArrayList<MKPoiInfo> pois = placesNear(key, center, radius);
                found |= !pois.isEmpty();
                perKey.add(new MKPoiResult(pois, new ArrayList<MKPoiResult>()));
            }
        }
        MKPoiResult result = found ? new MKPoiResult(new ArrayList<MKPoiInfo>(), perKey) : null;
        return post(target -> target.onGetPoiResult(result, POI_MULTI_NEARBY, result != null ? OK : ERROR_NOT_FOUND));
    }

    /** Hands the answer to the listener given to init, later on the main thread; -1 without a listener. */
    private int post(Consumer<MKSearchListener> answer) {
        MKSearchListener target = listener;
        if (target == null) {
            return -1;
        }
        handler.post(() -> answer.accept(target));
        return 0;
    }

    private static boolean hasPoints(MKPlanNode start, MKPlanNode end) {
        return start != null && start.pt != null && end != null && end.pt != null;
    }

    private static ArrayList<MKPoiInfo> placesNear(String key, GeoPoint center, int radius) {
        ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
        Object[][] places = key == null ? null : PLACES.get(key.trim());
        if (places == null || center == null) {
            return found;
        }
        double cos = Math.max(Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6)), 0.01);
        for (Object[] place : places) {
            int north = (Integer) place[1];
            int east = (Integer) place[2];
            if (Math.sqrt((double) north * north + (double) east * east) > radius) {
                continue;
            }
            MKPoiInfo info = new MKPoiInfo();
            info.name = (String) place[0];
            info.pt = new GeoPoint(
                    center.getLatitudeE6() + (int) Math.round(north / METRES_PER_DEGREE * 1e6),
                    center.getLongitudeE6()
                            + (int) Math.round(east / (METRES_PER_DEGREE * cos) * 1e6));
            found.add(info);
        }
        return found;
    }
}
