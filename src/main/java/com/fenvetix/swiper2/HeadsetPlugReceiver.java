/*
 * Handles headset plug broadcasts for its swiper. A plug event carrying state, name and microphone
 * extras first clears the cached KSN. On plug-in it notifies the listener if the swiper is
 * enabled, and otherwise sets the reader volumes. On unplug it notifies only when enabled, and
 * always restores volumes and stops pending tasks. Media-button broadcasts are aborted.
 */
package com.fenvetix.swiper2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeadsetPlugReceiver extends BroadcastReceiver {
	
	/**
	 * CardSwiper sets this before registering the receiver, and onReceive uses it without a null
	 * check.
	 */
	CardSwiper swiper;

	// 音频输出设备的信息
	@Override
	public void onReceive(Context context, Intent intent) {
		// 耳机插拔的action
		if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
			if (intent.hasExtra("state") && intent.hasExtra("name")
					&& intent.hasExtra("microphone")) {
				// 清除之前获取的KSN
				swiper.clearKsn();
				if (intent.getIntExtra("state", 0) == 1) {
					if (swiper.enabled) {
						swiper.listener.onHeadsetPlugged();
					} else {
						// While disabled, plugging in sets the reader's volumes instead of notifying
						// the listener.
						swiper.setReaderVolumes();
					}
				} else {
					if (swiper.enabled) {
						swiper.listener.onHeadsetUnplugged();
					}
					swiper.restoreVolumes();
					swiper.stopAllTasks();
				}
			}
		}
		// 媒体按键的广播
		else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
			// 阻止该广播向下继续传播
			abortBroadcast();
		}
	}

}
