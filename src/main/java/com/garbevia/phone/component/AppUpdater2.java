/*
 * Checks the server for a newer app build as soon as it is built and offers a download when one
 * exists. The constructor sets up a loading dialog and a download folder, then starts an
 * UpdateCheckTask. That task calls requestUpdateInfo in the background, fills newVersionCode,
 * newVersionName and downloadUrl from the reply, and then calls isUpdateAvailable and
 * showUpdateDialog. Those fields are package-visible so the task can write them, and both methods
 * depend on the fields being set first.
 */
package com.garbevia.phone.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.garbevia.phone.util.ServerRequest;

import java.util.HashMap;
import java.util.Map;

public class AppUpdater2 {

    Activity activity = null;

    private String versionName = null;
    private int versionCode = 0;

    String newVersionName = null;
    int newVersionCode = 0;
    String downloadUrl = null;
    String savePath = null;

    LoadingDialog loadingDialog = null;

    private Context context = null;

    public AppUpdater2(Activity activity) {
        this.activity = activity;
        this.context = this.activity;
        loadingDialog = new LoadingDialog(this.context);
        // Downloads go to a "download" folder under the path of external storage.
        this.savePath = Environment.getExternalStorageDirectory().getPath() + "/download";
        new UpdateCheckTask(this).execute(new Void[0]);
    }

    final String requestUpdateInfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("servicename", "UpdateService");
        map.put("action", "getapkurlandver");

        ServerRequest request = new ServerRequest();
        // The posted map names the service and the action, and the second argument is an empty
        // string. The raw reply is returned for UpdateCheckTask to parse.
        String data = request.postMap(map, "");

        return data;
    }

    public boolean isUpdateAvailable() {
        boolean result = false;
        try {
            // Compares the installed versionCode with the server's newVersionCode. For example,
            // installed 12 against server 13 gives true, while an equal or higher installed code
            // gives false. If the package lookup throws, the result stays false.
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            if (versionCode < newVersionCode) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void showUpdateDialog() {
        // The APK is saved under savePath with a fixed file name, and an UpdateDialogListener is
        // given this updater.
        AppUpdater updater = new AppUpdater(activity, savePath, downloadUrl, "arnmmobile.apk",
                new UpdateDialogListener(this));

        updater.setYesLabel("更新");
        updater.setNoLabel("取消");
        updater.setTitle("软件更新");
        updater.setMessage("发现有新版本" + newVersionName + "，是否更新");
        updater.setProgressTitle("正在更新");
        updater.setProgressMessage("");
        updater.setFinishOnComplete(true);
        updater.setFinishOnDecline(true);

        updater.showConfirm();
    }

}
