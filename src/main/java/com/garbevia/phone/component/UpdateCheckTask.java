/*
 * Runs the startup update check for AppUpdater2. It shows the loading dialog, fetches the update
 * info in the background, and on the UI thread either offers the update or moves on to the next
 * screen. The reply must be JSON with Ver, Url and VerName, and these are copied into the updater
 * before isUpdateAvailable compares versions.
 */
package com.garbevia.phone.component;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garbevia.phone.GuideActivity;
import com.garbevia.phone.LoginActivity;
import com.garbevia.phone.application.ZkbrApplication;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckTask extends AsyncTask {
    final AppUpdater2 updater;

    UpdateCheckTask(AppUpdater2 appupdater2) {
        super();
        updater = appupdater2;
    }

    protected String fetchUpdateInfo(Void params[]) {
        return updater.requestUpdateInfo();
    }

    protected void handleUpdateInfo(String s) {

        updater.loadingDialog.dismissLoading();

        try {
            JSONObject json = new JSONObject(s);
            updater.newVersionCode = json.getInt("Ver");
            updater.downloadUrl = json.getString("Url");
            updater.newVersionName = json.getString("VerName");

            // When an update exists, the "copyfile" user info is set to "false" and the dialog
            // opens. Otherwise this activity starts the next one and finishes.
            if (updater.isUpdateAvailable()) {
                ZkbrApplication.putUserInfo("copyfile", "false");
                updater.showUpdateDialog();
            } else {
                Intent intent = new Intent();
                // A show-feature flag of exactly 1 goes to GuideActivity. Any other value goes to
                // LoginActivity.
                if (ZkbrApplication.getShowFeatureFlag() == 1) {
                    intent.setClass(updater.activity, GuideActivity.class);
                } else {
                    intent.setClass(updater.activity, LoginActivity.class);
                }
                updater.activity.startActivity(intent);
                updater.activity.finish();
            }

        } catch (JSONException e) {
            // A malformed reply or a missing key shows a toast and finishes the activity, so
            // startup does not continue past the check.
            Toast.makeText(updater.activity, "网络连接失败", Toast.LENGTH_LONG).show();
            updater.activity.finish();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchUpdateInfo((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleUpdateInfo((String) obj);
    }

    @Override
    protected void onPreExecute() {
        updater.loadingDialog.showLoading();
    }
}
