/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
