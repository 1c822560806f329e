/*
 * Handles start-up messages for the Welcome screen; only message 40 does anything, and other
 * values fall through the switch. Each branch either leaves the screen or starts a
 * WelcomeCheckTask in detect mode, so the license check begins only once a network is present and
 * a device id is set.
 */
package com.garbevia.phone;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.DeviceHelper;

class WelcomeHandler extends Handler {
    final Welcome activity;

    WelcomeHandler(Welcome activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 40:
                // Start-up check: maintenance state, network, device id, then license detection
                Intent scrlogin;
                Log.d("mylog", "welcome --- 1");
                // When isLicenseInvalid returns false, the maintenance screen opens and Welcome
                // finishes; no check task runs.
                if (!activity.isLicenseInvalid()) {
                    scrlogin = new Intent(activity.context,
                            MaintainActivity.class);
                    activity.startActivity(scrlogin);
                    activity.finish();
                } else if (!DeviceHelper.getInstance().isNetworkConnected(
                        activity.context)) {
                    // With no network, the wireless settings screen opens and Welcome finishes
                    // instead of starting a check.
                    Toast.makeText(activity, "请开启网络", Toast.LENGTH_LONG).show();
                    scrlogin = new Intent(
                            Settings.ACTION_WIRELESS_SETTINGS);
                    activity.startActivity(scrlogin);
                    activity.finish();
                } else {
                    activity.deviceId = ZkbrApplication
                            .getSavedDeviceId();
                    // An empty saved id is replaced by one from DeviceHelper, which is also saved
                    // through ZkbrApplication.
                    if ("".equalsIgnoreCase(activity.deviceId)) {
                        activity.deviceId = DeviceHelper
                                .getInstance()
                                .getDeviceIdentifier(activity);
                        ZkbrApplication
                                .setDeviceId(activity.deviceId);
                    }
                    new WelcomeCheckTask(activity).execute("detect");
                }
        }
    }
}
