/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: an address
 * (reverse geocoding) result. The app only receives it as a listener parameter, and the stand-in
 * search never sends one.
 */
package com.baidu.mapapi;

public class MKAddrInfo {
}
