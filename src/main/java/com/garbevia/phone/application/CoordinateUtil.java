/*
 * Holds one shared latitude and longitude, both starting at 0, and returns them multiplied by a
 * million and truncated to int.
 */
package com.garbevia.phone.application;

public final class CoordinateUtil {
	public static double latitude = 0.0;// 纬度
	public static double longitude = 0.0;// 经度

	public static int getLongitudeE6() {
		return (int) (longitude * 1E6);
	}

	public static int getLatitudeE6() {
		return (int) (latitude * 1E6);
	}
}
