/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: coordinate
 * conversion. fromGcjToBaidu is not the SDK's conversion: it applies the commonly used constant
 * shift from GCJ-02 to Baidu coordinates (+0.006 degree of latitude, +0.0065 degree of longitude),
 * which is right to within some tens of metres, and hands the result over in a Bundle that
 * bundleDecode turns back into a GeoPoint.
 */
package com.baidu.mapapi;

import android.os.Bundle;

public class CoordinateConvert {

    private static final int LATITUDE_SHIFT_E6 = 6000;

    private static final int LONGITUDE_SHIFT_E6 = 6500;

    private static final String LATITUDE_KEY = "latitudeE6";

    private static final String LONGITUDE_KEY = "longitudeE6";

    public static Bundle fromGcjToBaidu(GeoPoint point) {
        if (point == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(LATITUDE_KEY, point.getLatitudeE6() + LATITUDE_SHIFT_E6);
        bundle.putInt(LONGITUDE_KEY, point.getLongitudeE6() + LONGITUDE_SHIFT_E6);
        return bundle;
    }

    public static GeoPoint bundleDecode(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(LATITUDE_KEY)
                || !bundle.containsKey(LONGITUDE_KEY)) {
            return null;
        }
        return new GeoPoint(bundle.getInt(LATITUDE_KEY), bundle.getInt(LONGITUDE_KEY));
    }
}
