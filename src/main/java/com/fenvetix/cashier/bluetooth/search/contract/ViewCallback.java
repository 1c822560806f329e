/*
 * Receives presenter progress as DeviceEvent values, plus a finish signal.
 */
package com.fenvetix.cashier.bluetooth.search.contract;

import com.fenvetix.cashier.connection.DeviceEvent;

/**
 * 搜索 回调方法
 * 
 */
public interface ViewCallback {
	void onStateChange(DeviceEvent state);
	void onFinish();
}
