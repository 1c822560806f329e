/*
 * Turns a latitude and longitude in degrees into a Baidu map GeoPoint through the library's
 * GCJ-to-Baidu conversion.
 */
package com.garbevia.phone.util;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;

public class CoordinateConverter {
    public static GeoPoint convertToBaidu(double mLatitude, double mLongitude) {
        // Degrees are scaled by one million and truncated toward zero, e.g. 39.9151234 becomes
        // 39915123.
        return CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(new GeoPoint((int) (mLatitude * 1000000.0d), (int) (mLongitude * 1000000.0d))));
    }
}
