/*
 * Receives general callbacks from the Baidu map manager: a network error is only logged, and a
 * permission result of 300 marks the application's Baidu key invalid.
 */
package com.garbevia.phone.application;

import android.util.Log;

import com.baidu.mapapi.MKGeneralListener;

/**
 * 类说明:地图监听
 */
public class BaiduMapListener implements MKGeneralListener {

	@Override
	public void onGetNetworkState(int iError) {
		Log.e("MKGeneralListener",
				"class TourMeApp method onGetNetworkState --> the network is wrong errorCode = "
						+ iError);
	}

	@Override
	public void onGetPermissionState(int iError) {
		if (iError == 300) {
			Log.e("MKGeneralListener",
					"class TourMeApp method onGetNetworkState --> wrong baidu key error code = "
							+ iError);
			ZkbrApplication.getInstance().baiduKeyValid = false;
		}
	}
}
